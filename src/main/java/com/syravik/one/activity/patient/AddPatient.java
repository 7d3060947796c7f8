/*
 * Adds a patient record for the signed-in user. The form needs a name and a phone number that
 * MobileNO.isMobileNO accepts; the diagnosis, symptom and treatment fields are optional. Valid
 * input is posted with the saved uid and token. The screen closes only when the server reports
 * status "1", and the server's message is shown whenever a 200 reply arrives.
 */
package com.syravik.one.activity.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.MobileNO;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加患者
 *
 */
public class AddPatient extends MyBaseActivity {
	private EditText et_truename;
	private EditText et_mobile;
	private EditText et_zhenduan;// 诊断
	private EditText et_zhengz;// 症状
	private EditText et_zhiliao;// 治疗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_patient);
		et_truename = (EditText) findViewById(R.id.et_truename);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_zhenduan = (EditText) findViewById(R.id.et_zhenduan);
		et_zhengz = (EditText) findViewById(R.id.et_zhengz);
		et_zhiliao = (EditText) findViewById(R.id.et_zhiliao);
		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String truename = et_truename.getText().toString().trim();
				String mobile = et_mobile.getText().toString().trim();
				// Checks run in order and stop at the first failure: an empty name is reported
				// before the phone number is looked at.
				if (TextUtils.isEmpty(truename)) {
					toast("患者姓名不能为空");
					return;
				}
				// Any number that MobileNO.isMobileNO rejects stops the submission, an empty one
				// included.
				if (!MobileNO.isMobileNO(mobile)) {
					toast("您输入的手机号不合法，请重新输入！");
					return;
				}
				String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("token", token);
				params.put("truename", truename);
				params.put("mobile", mobile);
				// The three optional fields are always sent, as "" when left blank.
				params.put("zhenduan", et_zhenduan.getText().toString().trim());
				params.put("zhengz", et_zhengz.getText().toString().trim());
				params.put("zhiliao", et_zhiliao.getText().toString().trim());
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://api.patientcare.example/mobile/pat_add", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							String string = new String(responseBody);
							Log.e("string", string);
							String msg = null;
							try {
								JSONObject jsonObject = new JSONObject(string);
								msg = jsonObject.getString("msg");
								String status = jsonObject.getString("status");
								// Only status "1" closes the form. Otherwise the typed data stays
								// for another attempt.
								if ("1".equals(status)) {
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The message is shown after the try/catch whether or not the add
							// succeeded. It is null if the reply could not be parsed.
							toast(msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						toast("连接网络失败，请检查网络！");
					}
				});
			}
		});
	}
}
