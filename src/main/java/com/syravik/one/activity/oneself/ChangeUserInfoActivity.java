/*
 * Serves as a single-field profile editor that concrete subclasses configure only through the
 * constructor. onCreate shows the title and prefills the text box with the locally saved value
 * under key. A tap on complete posts the whole set of profile parameters, with only this
 * subclass's parameter filled in. Only when the server answers with status "1" is the new value
 * written back to local storage and the screen closed.
 */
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
 * 修改一项个人资料（与修改擅长相同的请求）：标题、本地保存的键、请求参数、为空时的提示（null为可空）
 */
public abstract class ChangeUserInfoActivity extends MyBaseActivity {
	/**
	 * title labels the screen, and key names the local storage entry that is read to prefill and
	 * written on success. param names the one request field that carries the value. emptyMsg is
	 * the refusal message, or null when empty input is allowed.
	 */
	private final String title;
	private final String key;
	private final String param;
	private final String emptyMsg;
	private EditText et_value;

	/**
	 * The Android system creates activities through a no-argument constructor, so each subclass
	 * needs one that calls this constructor with fixed values.
	 */
	protected ChangeUserInfoActivity(String title, String key, String param, String emptyMsg) {
		this.title = title;
		this.key = key;
		this.param = param;
		this.emptyMsg = emptyMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_info);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		et_value = (EditText) findViewById(R.id.et_value);
		et_value.setText(SharedPreferencesUtils.getString(getApplicationContext(), key, ""));
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String value = et_value.getText().toString().trim();
				// When emptyMsg is null, an empty trimmed value is sent as-is.
				if (emptyMsg != null && TextUtils.isEmpty(value)) {
					toast(emptyMsg);
					return;
				}
				RequestParams params = new RequestParams();
				String userid = SharedPreferencesUtils.getString(
						getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(
						getApplicationContext(), "token", "");
				params.put("uid", userid);
				// All six fields are always sent, and only the one equal to param carries the
				// value. For example, with param "k" and value "A", k="A" and n, a, s, t and c are
				// all "".
				for (String p : new String[] { "n", "a", "s", "k", "t", "c" }) {
					params.put(p, p.equals(param) ? value : "");
				}
				params.put("token", token);
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("https://api.app.example/mobile/editUserInfo", params,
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
										// The new value is saved under key before finish, so later
										// screens that read the same entry see it. On any other
										// status nothing is saved and the editor stays open.
										if ("1".equals(status)) {
											SharedPreferencesUtils.saveString(
													getApplicationContext(), key, value);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The toast runs whether or not the update succeeded. It
									// receives null when the reply's JSON could not be read.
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
