/*
 * Lets the user edit one profile text value, which is kept locally under the "nashou" key. The
 * screen opens with the stored value. Tapping the complete icon posts it, with the stored user id
 * and token, to the user-info edit endpoint, and the local copy and the screen change only when
 * the server accepts it.
 */
package com.syravik.one.activity.oneself;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 修改擅长
 *
 */
public class ChangeShangActivity extends MyBaseActivity {
	private EditText et_keshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_person_shang);
		ImageView iv_complete = (ImageView) findViewById(R.id.iv_complete);
		et_keshi = (EditText) findViewById(R.id.et_keshi);
		// If nothing has been saved yet, the field shows the default placeholder text instead of
		// staying empty.
		String shang = SharedPreferencesUtils.getString(
				getApplicationContext(), "nashou", "暂无");
		et_keshi.setText(shang);
		iv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String nashou = et_keshi.getText().toString().trim();
				RequestParams params = new RequestParams();
				String userid = SharedPreferencesUtils.getString(
						getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(
						getApplicationContext(), "token", "");
				params.put("uid", userid);
				// Only "t" carries a value; the other profile fields go out as empty strings, so
				// this request updates just that one value.
				params.put("n", "");
				params.put("a", "");
				params.put("s", "");
				params.put("k", "");
				params.put("t", nashou);
				params.put("c", "");
				params.put("token", token);
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://api.app.example/mobile/editUserInfo", params,
						new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								
								if (statusCode == 200) {
									String string = new String(responseBody);
									// The raw reply body is written to the error log before it is
									// parsed.
									Log.e("string", string);
									String msg = null;
									try {
										JSONObject jsonObject = new JSONObject(
												string);
										msg = jsonObject.getString("msg");
										String status = jsonObject
												.getString("status");
										// The local copy is updated, and the screen closed, only
										// on status "1", so when the screen reopens it shows the
										// value the server accepted.
										if ("1".equals(status)) {
											SharedPreferencesUtils
													.saveString(
															getApplicationContext(),
															"nashou", nashou);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// This toast runs for any status once parsing ends; msg is
									// still null if parsing failed before "msg" was read.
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
