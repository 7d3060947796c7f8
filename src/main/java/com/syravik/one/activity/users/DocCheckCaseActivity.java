/*
 * Shows one case for the id passed in the "id" extra and lets the user start a video call.
 * onCreate starts the asynchronous fetch and runs init at once, so the views show the "未填写"
 * placeholders at first. When the reply has status "1", processData copies the first element of
 * "data" into the fields and init runs again to fill the views. Comma-separated image addresses go
 * into a grid that opens GrapImageActivity on tap. The video button calls
 * RongCallKit.startSingleCall with mid, the video media type and id.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.adapter.ExpertImagAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongCallKit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DocCheckCaseActivity extends MyBaseActivity {
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_patient;
    private Button btn_video;
    private GridView video_reservation_gd;

    /**
     * Set from the intent first, then overwritten with the id returned by the server.
     */
    private String id;
    private String datetime;
    private String content;
    private String imgs;
    private String name;
    private Intent intent;
    /**
     * Null until a successful reply, so pressing the video button earlier passes a null mid.
     */
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_checkcase);
        intent = getIntent();
        id = intent.getStringExtra("id");
        // getData only schedules the request, so init below runs with all case fields still null.
        getData();
        init();
    }


    /**
     * 初始化
     *
     */
    private void init() {
        // init is called twice, and each call looks up the views again and replaces the earlier
        // listeners.
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        video_reservation_gd = (GridView) findViewById(R.id.video_reservation_gd);
        btn_video = (Button) findViewById(R.id.btn_video);
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        } else {
            tv_name.setText("未填写");
        }
        if (!TextUtils.isEmpty(datetime)) {
            // Each "|" becomes two spaces, e.g. "a|b" is shown as "a  b".
            tv_time.setText(datetime.replace("|", "  "));
        } else {
            tv_time.setText("未填写");
        }
        if (!TextUtils.isEmpty(content)) {
            tv_patient.setText(content);
        } else {
            tv_patient.setText("未填写");
        }

        // "a,b" gives a two-cell grid; a null or empty imgs leaves the grid without an adapter.
        if (!"".equals(imgs) && imgs != null) {
            final String[] imgPath = imgs.split(",");
            ExpertImagAdapter gridAdapter = new ExpertImagAdapter(DocCheckCaseActivity.this, imgPath);
            video_reservation_gd.setAdapter(gridAdapter);
            video_reservation_gd
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int position,
                                                long itemId) {
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    GrapImageActivity.class);
                            // imgPath is captured per init call, so taps use the array from the
                            // latest call.
                            intent.putExtra("path", imgPath[position]);
                            startActivity(intent);
                        }
                    });
        }
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallKit.startSingleCall(DocCheckCaseActivity.this, mid, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, id);
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50 * 1000);
        client.post("https://api.clinic.example/subject/video/video_case", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // processData must run before init so the second init sees the new field
                        // values.
                        if ("1".equals(status)) {
                            processData(jsonObject, string);
                            init();
                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    private void processData(JSONObject jsonObject, String result) {
        try {
            // Every field comes from element 0 of "data". A missing key throws at that line, which
            // keeps the fields already read and leaves the later ones unchanged, and init still
            // runs afterwards. For example, if "name" is missing, id and mid are updated while
            // name, datetime, content and imgs keep their earlier values.
            id = jsonObject.getJSONArray("data").getJSONObject(0).getString("id");
            mid = jsonObject.getJSONArray("data").getJSONObject(0).getString("mid");
            name = jsonObject.getJSONArray("data").getJSONObject(0).getString("name");
            datetime = jsonObject.getJSONArray("data").getJSONObject(0).getString("datetime");
            content = jsonObject.getJSONArray("data").getJSONObject(0).getString("content");
            imgs = jsonObject.getJSONArray("data").getJSONObject(0).getString("imgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
