/*
 * Shows three profile values (keshi, nashou, saytext) and opens an editor activity for each. On
 * every onResume, init first paints the values cached in SharedPreferences, while getData starts a
 * GET to the home endpoint with the stored userid. When the response has status "1", initData
 * writes the three fields back to SharedPreferences and calls init again, so the views show the
 * fresh values. SharedPreferences is the shared state between the response and the views, and
 * coming back from an editor triggers a refresh.
 */
package com.syravik.one.activity.oneself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingChangeInfoActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Tappable rows that open the editors; their listeners are attached in init, not onCreate.
     */
    private RelativeLayout rl_change_keshi;
    private RelativeLayout rl_change_shang;
    private RelativeLayout rl_change_info;

    /**
     * Labels showing the cached keshi, nashou and saytext values.
     */
    private TextView tv_keshi;
    private TextView tv_shang;
    private TextView tv_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_info);

        rl_change_keshi = (RelativeLayout) findViewById(R.id.rl_change_keshi);
        tv_keshi = (TextView) findViewById(R.id.tv_keshi);

        rl_change_shang = (RelativeLayout) findViewById(R.id.rl_change_shang);
        tv_shang = (TextView) findViewById(R.id.tv_shang);

        rl_change_info = (RelativeLayout) findViewById(R.id.rl_change_info);
        tv_info = (TextView) findViewById(R.id.tv_info);

    }

    private void getData() {
        RequestParams params = new RequestParams();
        // A missing "userid" falls back to an empty string, and that empty string is sent as "id";
        // "uid" is always sent empty.
        String uid = SharedPreferencesUtils.getString(SettingChangeInfoActivity.this, "userid", "");
        params.put("id", uid);
        params.put("uid", "");
        AsyncHttpClient client = new AsyncHttpClient();
        // async-http takes the timeout in milliseconds, so 50000 means 50 seconds.
        client.setTimeout(50000);
        client.get("http://api.app.example/mobile/web/home", params, new AsyncHttpResponseHandler() {
            // http请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (statusCode == 200) {

                    String string = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        // Any other status is ignored silently, and the screen keeps the cached
                        // values.
                        if ("1".equals(status)) {
                            initData(string);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            // http请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    private void initData(String string) {

        try {
            JSONObject jsonObject = new JSONObject(string);
            // All three keys are read before any is saved, so a missing key throws before the
            // first save: either all three values are updated or none is.
            String keshi = jsonObject.getString("keshi");
            String nashou = jsonObject.getString("nashou");
            String saytext = jsonObject.getString("saytext");

            SharedPreferencesUtils.saveString(getApplicationContext(), "keshi", keshi);
            SharedPreferencesUtils.saveString(getApplicationContext(), "nashou", nashou);
            SharedPreferencesUtils.saveString(getApplicationContext(), "saytext", saytext);
            init();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // "暂无" is shown for any key that has never been saved.
        tv_keshi.setText(SharedPreferencesUtils.getString(getApplicationContext(), "keshi", "暂无"));
        tv_shang.setText(SharedPreferencesUtils.getString(getApplicationContext(), "nashou", "暂无"));
        tv_info.setText(SharedPreferencesUtils.getString(getApplicationContext(), "saytext", "暂无"));

        // Calling this again only replaces the same listener, so repeated init calls do not stack
        // handlers.
        rl_change_info.setOnClickListener(this);
        rl_change_keshi.setOnClickListener(this);
        rl_change_shang.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // getData is asynchronous, so the init call below runs first with cached values; init runs
        // a second time from initData when the response arrives.
        getData();
        init();
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own editor; returning from it triggers onResume, which reloads the
        // values.
        switch (v.getId()) {
            case R.id.rl_change_keshi:
                startActivity(new Intent(getApplicationContext(), ChangeKeshiActivity.class));
                break;
            case R.id.rl_change_shang:
                startActivity(new Intent(getApplicationContext(), ChangeShangActivity.class));
                break;
            case R.id.rl_change_info:
                startActivity(new Intent(getApplicationContext(), ChangePersonInfoActivity.class));
                break;

            default:
                break;
        }
    }

}
