/*
 * Lists the doctors linked to the signed-in user and opens a detail screen for the row that is
 * tapped. Each onResume posts the stored id and token. On HTTP 200 with status "1", processData
 * maps the body through Gson and refills mMenus in place. The adapter is created on the first load
 * and only notified on later loads. mMenus is shared between the network callback and the click
 * listener, so a tapped position reads from whatever list the last load produced.
 */
package com.syravik.one.activity.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.adapter.DoctorAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.KeshiDoctorBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorActivity extends MyBaseActivity {
    private ListView lv_mydoctor;
    /**
     * The adapter receives this same list instance. It must be changed in place with clear and
     * add, not reassigned, so that the adapter sees the new rows.
     */
    private List<KeshiDoctorBean.DoctorData> mMenus = new ArrayList<>();
    private DoctorAdapter mAdapter;
    private KeshiDoctorBean keshiDoctorBean;
    private Context context;
    /**
     * Holds only the most recently tapped doctor, overwritten on each click.
     */
    private KeshiDoctorBean.DoctorData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoctor);

        context = this;
        lv_mydoctor = (ListView) findViewById(R.id.lv_mydoctor);

        lv_mydoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mMenus directly, since the adapter is built from that list.
                data = mMenus.get(position);

                // Each extra is copied from the tapped doctor's fields, so the detail screen gets
                // its data without another request.
                Intent intent = new Intent(getApplicationContext(), DoctorDetailActivity.class);
                intent.putExtra("userid", data.userid);
                intent.putExtra("isonline", data.isonline);
                intent.putExtra("name", data.name);
                intent.putExtra("userpic", data.userpic);
                intent.putExtra("position", data.position);
                intent.putExtra("offname", data.offname);
                intent.putExtra("hosname", data.hosname);
                intent.putExtra("price", data.price);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取网络数据
     */
    private void getNewData() {
        RequestParams params = new RequestParams();
        // Missing id or token defaults to an empty string, and the request is still posted.
        String uid = SharedPreferencesUtils.getString(context, "userid", "");
        String token = SharedPreferencesUtils.getString(context, "token", "");
        params.put("id", uid);
        params.put("token", token);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000);
        client.post("https://api.clinic-app.example/mobile/manage/mydoctor", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    // These are declared outside the try so they stay in scope afterward. A parse
                    // failure leaves status null, which goes to the else branch with msg also
                    // null.
                    String msg = null, status = null;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        msg = jsonObject.getString("msg");
                        status = jsonObject.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("1".equals(status)) {
                        mMenus.clear();
                        processData(string);
                    } else {
                        toast(msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    protected void processData(String object) {
        mMenus.clear();
        // Gson fills KeshiDoctorBean from the same body, and each entry of its data list is copied
        // into mMenus. An empty data list leaves no rows after the refresh.
        keshiDoctorBean = GsonUitls.json2Bean(object, KeshiDoctorBean.class);
        for (KeshiDoctorBean.DoctorData data : keshiDoctorBean.data) {
            mMenus.add(data);
        }

        // The adapter is created lazily on the first successful load. Later loads reuse it and
        // call notifyDataSetChanged on the refilled list.
        if (mAdapter == null) {
            mAdapter = new DoctorAdapter(this, mMenus);
            lv_mydoctor.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch, so the first load happens here. The list also reloads every
        // time the screen comes back, such as after returning from the detail screen.
        getNewData();
    }
}
