/*
 * Lets a signed-in user change their password and then signs them in again with the new one. A
 * click reads the three fields, checks them locally, and posts them along with the stored user id
 * and token to the password-edit endpoint. When that reply has status "1", login posts the stored
 * mobile number and the new password. On a login reply of "1001", processData overwrites the
 * stored profile and token so that later screens use the fresh session.
 */
package com.syravik.one.activity.oneself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.UserInfoBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 *
 */
public class ChangePswActivity extends MyBaseActivity {
	private EditText et_old_psw;
	private EditText et_new_psw1;
	private EditText et_new_psw2;
	private Button btn_change_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_psw);

		et_old_psw = (EditText) findViewById(R.id.et_old_psw);
		et_new_psw1 = (EditText) findViewById(R.id.et_new_psw1);
		et_new_psw2 = (EditText) findViewById(R.id.et_new_psw2);
		btn_change_psw = (Button) findViewById(R.id.btn_change_psw);
		btn_change_psw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each value is trimmed, so leading or trailing spaces count neither toward the
				// length check nor toward the comparison of the two new entries.
				final String oldPsw = et_old_psw.getText().toString().trim();
				final String newPsw1 = et_new_psw1.getText().toString().trim();
				String newPsw2 = et_new_psw2.getText().toString().trim();

				// Checks run in a fixed order: all three filled, then the two new entries match,
				// then the length, and the first failure shows its toast and stops.
				if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw1) || TextUtils.isEmpty(newPsw2)) {
					toast("密码不能为空！");
					return;
				}
				if (!newPsw1.equals(newPsw2)) {
					toast("两次新密码不一致");
					return;
				}
				// The length is counted after trimming, so "abc12" (5 characters) is rejected and
				// "abc123" (6) is accepted; the old password gets no length check.
				if (newPsw1.length() < 6) {
					toast("密码长度应不低于6位");
					return;
				}

				// Both values come from preferences that processData writes after a login; if they
				// were never stored, empty strings are sent.
				String userid = SharedPreferencesUtils.getString(
						getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(
						getApplicationContext(), "token", "");
				RequestParams params = new RequestParams();
				params.put("uid", userid); // 修改人编号
				params.put("o", oldPsw); // 原密码
				params.put("p", newPsw1); // 新密码
				// The repeat entry is sent to the server even though it was already checked to
				// equal newPsw1.
				params.put("r", newPsw2); // 新密码（再次输入）
				params.put("token", token);// 用户token
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.post("https://api.app.example/mobile/editPassWord", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// Only status 200 is handled; any other success code gives the user no
						// feedback.
						if (statusCode == 200) {// 当接收到内容的时候
							String string = new String(responseBody);
							String msg = null;
							String status = null;
							// If parsing fails or a key is missing, msg and status stay null; a
							// null status skips the re-login.
							try {
								JSONObject jsonObject = new JSONObject(string);
								msg = jsonObject.getString("msg");
								status = jsonObject.getString("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							toast(msg);
							// finish() is called straight after login starts and does not wait for
							// the login reply.
							if ("1".equals(status)) {
								// 密码修改成功 将新密码登录
								login(newPsw1);
								finish();
							}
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

	/**
	 * 登录
	 * 
	 * @param newPsw1 新密码
	 */
	private void login(final String newPsw1) {
		// The stored mobile number serves as the login username, paired with the new password.
		String mobile = SharedPreferencesUtils.getString(getApplicationContext(), "mobile", "");
		RequestParams params = new RequestParams(); // 参数
		params.put("u", mobile); // 用户名
		params.put("p", newPsw1); // 密码
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.app.example/mobile/web/login", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				if (statusCode == 200) {// 当接收到内容的时候
					String string = new String(responseBody);
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						jsonObject.getString("msg");
						status = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Login success is marked by "1001", a different code from the "1" that the
					// password endpoint returns.
					if (status != null) {
						if (status.equals("1001")) {
							processData(string);
							// The "login" flag is set only after processData has stored the new
							// profile fields.
							SharedPreferencesUtils.saveString(
									getApplicationContext(), "login", "1");

						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("连接网络失败，请检查网络！");
			}
		});
	}
	
	/**
	 * 保存用户信息
	 * 
	 */
	public void processData(String result) {
		// The whole reply is mapped onto UserInfoBean, and only the first entry of its data list
		// is read, so that list must hold at least one entry; the saved token replaces the one
		// used for the password request.
		UserInfoBean userInfoBean = GsonUitls.json2Bean(result, UserInfoBean.class);
		List<UserInfoBean.UserInfo> infos = userInfoBean.data;
		SharedPreferencesUtils.saveString(getApplicationContext(), "userid",infos.get(0).userid);// 用户编号
		SharedPreferencesUtils.saveString(getApplicationContext(), "mobile",infos.get(0).mobile);// 手机号码
		SharedPreferencesUtils.saveString(getApplicationContext(), "userpic",infos.get(0).userpic);// 头像
		SharedPreferencesUtils.saveString(getApplicationContext(), "name",infos.get(0).name);// 姓名
		SharedPreferencesUtils.saveString(getApplicationContext(), "groupid",infos.get(0).groupid);// 身份ID
		SharedPreferencesUtils.saveString(getApplicationContext(), "money",infos.get(0).money);
		SharedPreferencesUtils.saveString(getApplicationContext(), "token",infos.get(0).token);// 用户令牌
	}
}
