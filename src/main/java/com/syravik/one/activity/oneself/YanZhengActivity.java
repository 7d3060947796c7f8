/*
 * Completes registration after a code has been sent. It takes the phone, password, expected code,
 * account type and a routing flag from the Intent. The typed code must match the expected code
 * locally before submit posts the registration. A status "1" reply then routes to the login screen
 * when p is "1", and to ShenHeActivity otherwise.
 */
package com.syravik.one.activity.oneself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.users.ShenHeActivity;
import com.syravik.one.base.MyBaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：填写验证码
 *
 */
public class YanZhengActivity extends MyBaseActivity {
	private EditText et_code;
	private String phone;
	private String psw;
	/**
	 * The expected code arrives from the previous screen, and the typed code is checked against it
	 * on the device before any request is made.
	 */
	private String code;
	private String type;// 1 病人 2 医生
	private String p;// 1 病人 0 医生

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yanzheng);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		psw = intent.getStringExtra("psw");
		code = intent.getStringExtra("code");
		type = intent.getStringExtra("type");
		p = intent.getStringExtra("p");
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phone);
		et_code = (EditText) findViewById(R.id.et_code);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yanma = et_code.getText().toString().trim();
				if (TextUtils.isEmpty(yanma)) {
					toast("验证码不能为空！");
					return;
				}
				// The comparison is exact and case-sensitive against the trimmed input. A null
				// expected code makes every entry fail.
				if (!yanma.equals(code)) {
					toast("验证码错误");
					return;
				}
				submit(yanma);
			}
		});
	}

	/**
	 * Registers the account with the server. The password is sent in both "p" and "r", and "z" is
	 * always "0".
	 */
	private void submit(String yanma) {
		RequestParams params = new RequestParams();
		params.put("s", phone);
		params.put("p", psw);
		params.put("r", psw);
		params.put("code", yanma);
		params.put("z", "0");
		params.put("type", type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.app.example/mobile/web/reg_code", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// On success p picks the next screen: "1" goes to login, and any other
						// value, null included, goes to ShenHeActivity. This screen then closes.
						if ("1".equals(status)) {
							if ("1".equals(p)) {
								startActivity(new Intent(YanZhengActivity.this, LoginActivity.class));
							} else {
								startActivity(new Intent(YanZhengActivity.this, ShenHeActivity.class));
							}
							finish();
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
}
