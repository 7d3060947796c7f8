/*
 * Password reset screen: takes the phone and a verification code ("yanma") from the launching
 * intent, checks two password entries, and posts them with the code to the reg_code endpoint with
 * "z" set to "1". Server status "1104" opens RegistActivity, "1" opens LoginActivity, and both
 * close this screen. Any other status only shows the server msg, so the user can try again.
 */
package com.syravik.one.activity.oneself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 *
 */
public class ResetPswActivity extends MyBaseActivity {


    private Button btn_ok;
    private EditText et_password1;
    private EditText et_password2;
    /**
     * Verification code from the launching intent's "yanma" extra; it is null if the extra was not
     * supplied.
     */
    private String yanma;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_psw);
        // Both extras are read once here and reused for every submit on this screen.
        phone = getIntent().getStringExtra("phone");
        yanma = getIntent().getStringExtra("yanma");
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String psw1 = et_password1.getText().toString().trim();
                String psw2 = et_password2.getText().toString().trim();
                // Checks run in order: both entries present, the first at least 6 characters, then
                // both equal. Example: "abc123" and "abc124" pass the length check but fail the
                // equality check.
                if (!TextUtils.isEmpty(psw1) && !TextUtils.isEmpty(psw2)) {
                    // Only psw1 is length-checked; the equality check that follows guarantees psw2
                    // has the same length.
                    if (psw1.length() >= 6) {
                        if (psw1.equals(psw2)) {
                            // By this point both entries are equal; they go as "p" and "r", the
                            // phone as "s", and the intent code as "code".
                            RequestParams params = new RequestParams();
                            params.put("s", phone);
                            params.put("p", psw1);
                            params.put("code", yanma);
                            params.put("z", "1");
                            params.put("r", psw2);

                            AsyncHttpClient client = new AsyncHttpClient();
                            client.post("https://api.app.example/mobile/web/reg_code", params, new AsyncHttpResponseHandler() {
                                //http 请求成功
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    if (statusCode == 200) {
                                        String string = new String(responseBody);
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            String msg = jsonObject.getString("msg");
                                            String status = jsonObject.getString("status");
                                            // Status strings "1104" and "1" are the only ones that
                                            // leave this screen.
                                            if ("1104".equals(status)) {
                                                toast("用户不存在,请先注册");
                                                startActivity(new Intent(getApplicationContext(), RegistActivity.class));
                                                finish();
                                            } else if ("1".equals(status)) {
                                                toast("找回密码成功，请登录!");
                                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                                finish();
                                            } else {
                                                // Any other status shows the server msg and keeps
                                                // both fields, so the user can edit and resubmit.
                                                toast(msg);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                //http请求失败
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // Network errors and failing HTTP codes share this one toast.
                                    toast("连接网络失败，请检查网络！");
                                }
                            });
                        } else {
                            toast("两次密码不一致，请重新输入");
                        }

                    } else {
                        toast("密码长度应不低于6");
                    }
                } else {
                    toast("密码不能为空！");
                }
            }
        });


    }


}
