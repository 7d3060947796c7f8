/*
 * First step of password recovery: it checks a phone number and asks the server for a verification
 * code. The number is posted to the register endpoint with a flag that marks the forgot-password
 * case. On status "1" the code from the reply is passed, with the phone number, to
 * ForgetpswNextActivity, which checks what the user types against it.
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
import com.syravik.one.utils.MobileNO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码activity
 * 
 */
public class ForgetpswActivity extends MyBaseActivity {
	private EditText et_phonenum; // 手机号
	private Button btn_fpsyanzheng; // 获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_psw1);

		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		btn_fpsyanzheng = (Button) findViewById(R.id.btn_fpsyanzheng);
		btn_fpsyanzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = et_phonenum.getText().toString().trim();
				// The emptiness check runs before the format check, so a blank entry gets its own
				// message.
				if (TextUtils.isEmpty(phone)) {
					toast("手机号不能为空");
					return;
				}

				// MobileNO.isMobileNO decides the accepted format; any number it rejects never
				// reaches the server.
				if (!MobileNO.isMobileNO(phone)) {
					toast("您输入的手机号不合法，请重新输入！");
					return;
				}

				RequestParams params = new RequestParams(); // 参数
				params.put("s", phone); // 手机号码
				// The "z" value of "1" marks this as the forgot-password request on the shared
				// register endpoint.
				params.put("z", "1"); // 忘记密码标识
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://api.app.example/mobile/web/register", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {

								if (statusCode == 200) {// 当接收到内容的时候
									String string = new String(responseBody);
									try {
										JSONObject jsonObject = new JSONObject(
												string);
										String msg = jsonObject
												.getString("msg");
										String status = jsonObject
												.getString("status");
										// The server's message is shown whether or not the request
										// succeeded.
										toast(msg);
										// Only status "1" reads data[0].code; a missing or empty
										// array throws a JSONException, which is caught, so the
										// next screen is not opened.
										if ("1".equals(status)) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(0);
											String code = jsonObject2.getString("code");
											Intent intent = new Intent(
													getApplicationContext(),ForgetpswNextActivity.class);
											// The phone number is passed on so the next screen can
											// show it and carry it to the reset step.
											intent.putExtra("phone", phone);
											intent.putExtra("code", code);
											startActivity(intent);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								toast("连接网络失败，请检查网络！");
							}
						});
			}
		});

	}

}
