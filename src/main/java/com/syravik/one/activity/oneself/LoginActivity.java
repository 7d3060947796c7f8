/*
 * Signs a user in with phone and password. On success it saves the returned profile and token to
 * local storage, which other screens read, and then opens the personal center. The link texts open
 * the registration and password-reset screens. The login button checks the fields locally, then
 * calls login. login hands the raw reply to processData only when the status is "1001".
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
import com.syravik.one.activity.users.PersonCenterActivity;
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
 * 登录界面
 *
 */
public class LoginActivity extends MyBaseActivity {
	private EditText et_phone;
	private EditText et_psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_psw = (EditText) findViewById(R.id.et_psw);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		TextView tv_regist = (TextView) findViewById(R.id.tv_regist);
		TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetpswActivity.class));
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				String psw = et_psw.getText().toString().trim();
				// Both trimmed values must be non-empty before any request is sent.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw)) {
					toast("手机号或者密码不能为空");
					return;
				}
				login(phone, psw);
			}
		});
	}

	/**
	 * 登录
	 */
	private void login(String phone, String psw) {
		RequestParams params = new RequestParams();
		params.put("u", phone); // 用户名
		params.put("p", psw); // 密码
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.app.example/mobile/web/login", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					String msg = null;
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						// If either key is missing, the exception leaves status null (and msg
						// possibly null), so the else branch below runs and toasts whatever msg
						// holds.
						status = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only "1001" counts as success here. The profile is saved before the login
					// flag is set and PersonCenterActivity starts, so that screen can read the
					// stored userid and token.
					if ("1001".equals(status)) {
						processData(string);
						SharedPreferencesUtils.saveString(getApplicationContext(), "login", "1");
						startActivity(new Intent(LoginActivity.this, PersonCenterActivity.class));
						finish();
					} else {
						toast(msg);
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
	 */
	private void processData(String result) {
		// The whole reply is parsed again with Gson, and only the first entry of data is used. An
		// empty data list makes get(0) throw, and a missing data array makes infos null.
		UserInfoBean userInfoBean = GsonUitls.json2Bean(result, UserInfoBean.class);
		List<UserInfoBean.UserInfo> infos = userInfoBean.data;
		// userid and token stored here are the values that other screens send as uid and token.
		SharedPreferencesUtils.saveString(getApplicationContext(), "userid", infos.get(0).userid);// 用户编号
		SharedPreferencesUtils.saveString(getApplicationContext(), "mobile", infos.get(0).mobile);// 手机号码
		SharedPreferencesUtils.saveString(getApplicationContext(), "userpic", infos.get(0).userpic);// 头像
		SharedPreferencesUtils.saveString(getApplicationContext(), "name", infos.get(0).name);// 姓名
		SharedPreferencesUtils.saveString(getApplicationContext(), "groupid", infos.get(0).groupid);// 身份ID
		SharedPreferencesUtils.saveString(getApplicationContext(), "money", infos.get(0).money);
		SharedPreferencesUtils.saveString(getApplicationContext(), "token", infos.get(0).token);// 用户令牌
	}
}
