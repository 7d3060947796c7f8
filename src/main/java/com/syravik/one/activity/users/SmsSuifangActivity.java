/*
 * Sends one message to a single patient. onCreate reads the mobile number, name and diagnosis from
 * the launching Intent and prefills the editor with a greeting built from the stored doctor name.
 * send posts them with the typed text, user id and token to the same mass endpoint, and the screen
 * closes when the server reports status "1".
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访单条短信界面
 */
public class SmsSuifangActivity extends MyBaseActivity {

	private String mobile,truename,zhenduan;
	private EditText et_sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		truename = intent.getStringExtra("truename");
		zhenduan = intent.getStringExtra("zhenduan");

		// A null or empty name or diagnosis is replaced by the placeholder meaning not filled in,
		// so both fields always carry a value; mobile gets no such default.
		if(truename==null||"".equals(truename)){
			truename="未填写";
		}
		if(zhenduan==null||"".equals(zhenduan)){
			zhenduan="未填写";
		}

		et_sms = (EditText) findViewById(R.id.et_sms);

		String name=SharedPreferencesUtils.getString(getApplicationContext(),"name","");
		et_sms.setText("我是"+name+"医生,");

	}

	public void send(View v){
		String sms = et_sms.getText().toString().trim();
		// Whitespace-only text is rejected because of the trim above.
		if(TextUtils.isEmpty(sms)){
			toast("短信内容不能为空");
			return;
		}
			String userid=SharedPreferencesUtils.getString(getApplicationContext(),"userid","");
			String token=SharedPreferencesUtils.getString(getApplicationContext(),"token","");
			RequestParams params = new RequestParams();
			params.put("id", userid);
			params.put("m", mobile);
			params.put("c", sms);
			params.put("name", truename);
			params.put("zhenduan", zhenduan);
			params.put("token",token);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://api.clinic.example/mobile/mass", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(statusCode ==200){
						String string = new String(responseBody);
						Log.e("datastring",string);
						String msg=null;
						String status=null;
						try {
							JSONObject jsonObject = new JSONObject(string);
							 msg = jsonObject.getString("msg");
							// getString throws if status is absent, but msg has already been read
							// by then, so the toast below still shows it.
							status=jsonObject.getString("status");
							if("1".equals(status)){
								// finish does not stop this callback, so the toast after the try
								// still runs.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						toast(msg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					toast("连接网络失败，请检查网络！ ");
				}
			});
		}
}
