package com.syravik.one.activity.oneself;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * 修改真实姓名
 *
 */
public class ChangeInfoActivity extends MyBaseActivity {
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name);
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		et_name = (EditText) findViewById(R.id.et_name);
		String name = SharedPreferencesUtils.getString(
				getApplicationContext(), "name", "");
		et_name.setText(name);
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String value = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					toast("姓名不能为空");
					return;
				}
				RequestParams params = new RequestParams();
				String userid = SharedPreferencesUtils.getString(
						getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(
						getApplicationContext(), "token", "");
				params.put("uid", userid);
				params.put("n", value);
				params.put("a", "");
				params.put("s", "");
				params.put("k", "");
				params.put("t", "");
				params.put("c", "");
				params.put("token", token);
				AsyncHttpClient client = new AsyncHttpClient();
				client.get("http://api.app.example/mobile/editUserInfo", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {

								if (statusCode == 200) {
									String string = new String(responseBody);
									Log.e("string", string);
									String msg = null;
									try {
										JSONObject jsonObject = new JSONObject(
												string);
										msg = jsonObject.getString("msg");
										String status = jsonObject
												.getString("status");
										if ("1".equals(status)) {
											SharedPreferencesUtils
													.saveString(
															getApplicationContext(),
															"name", value);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									toast(msg);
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
