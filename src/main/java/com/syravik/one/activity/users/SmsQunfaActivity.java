/*
 * Takes parallel lists of phone numbers, names and diagnoses from the launching Intent and sends
 * one typed message to all of them. onCreate must run before send: it turns each list into a
 * comma-separated string and prefills the editor with a greeting built from the stored doctor
 * name. send posts those strings with the text, user id and token to the mass endpoint and toasts
 * the reply's msg.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群发短信界面
 */
public class SmsQunfaActivity extends MyBaseActivity {
	private ArrayList<String> phone;
	private ArrayList<String> name;
	private ArrayList<String> zhenduan;
	/**
	 * ps, ns and zs are the bracket-free strings actually sent; phones, names and zhenduans only
	 * hold the bracketed forms in between.
	 */
	private String ps,ns,zs,phones,names,zhenduans;
	private EditText et_sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_sms);

		Intent intent = getIntent();
		phone = intent.getStringArrayListExtra("phone");
		name = intent.getStringArrayListExtra("name");
		zhenduan = intent.getStringArrayListExtra("zhenduan");
		// List.toString() gives "[a, b]"; strip spaces and brackets to get "a,b"
		phones = phone.toString().replaceAll(" ", "");
		names=name.toString().replaceAll(" ", "");
		zhenduans=zhenduan.toString().replaceAll(" ", "");
		// Drops the brackets: "[138,139]" has length 9, so substring(1, 8) gives "138,139".
		ps=phones.substring(1,phones.length()-1);
		ns=names.substring(1,names.length()-1);
		zs=zhenduans.substring(1,zhenduans.length()-1);

		et_sms = (EditText) findViewById(R.id.et_sms);


		String name=SharedPreferencesUtils.getString(getApplicationContext(),"name","");
		et_sms.setText("我是"+name+"医生,");
	}

	public void send(View v){
		String sms = et_sms.getText().toString().trim();
		// Whitespace-only text counts as empty because of the trim above, so nothing is posted.
		if(TextUtils.isEmpty(sms)){
			toast("短信内容不能为空");
		}else{
			String userid=SharedPreferencesUtils.getString(getApplicationContext(),"userid","");
			String token=SharedPreferencesUtils.getString(getApplicationContext(),"token","");
			RequestParams params = new RequestParams();
			params.put("id", userid);
			params.put("m", ps);
			params.put("c", sms);
			params.put("name", ns);
			params.put("zhenduan", zs);
			params.put("token",token);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://api.clinic.example/mobile/mass", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only a 200 reply is read, and its body must be JSON with a msg field.
					if(statusCode ==200){
						String string = new String(responseBody);
						String msg=null;
						try {
							JSONObject jsonObject = new JSONObject(string);
							 msg = jsonObject.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// msg stays null if parsing fails, since the exception is only printed.
						toast(msg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					toast("连接网络失败，请检查网络！");
				}
			});
		}
	}
}
