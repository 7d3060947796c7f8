/*
 * Collects a withdrawal amount and the bank details, then sends them with the saved user id and
 * token to the server's cash endpoint. The activity closes only when the server reports status
 * "1". The server's message is shown as a toast in every case where a 200 reply arrives.
 */
package com.syravik.one.activity.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * 申请提现
 *
 */
public class TixianActivity extends MyBaseActivity {
	/**
	 * The amount is sent as the trimmed text exactly as typed. Nothing here checks that it is a
	 * number.
	 */
	private EditText et_money;// 金额
	private EditText et_banktype;// 开户银行
	private EditText et_banknum;// 银行卡号
	private EditText et_truname;// 开户人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian);
		et_money = (EditText) findViewById(R.id.et_money);
		et_banktype = (EditText) findViewById(R.id.et_banktype);
		et_banknum = (EditText) findViewById(R.id.et_banknum);
		et_truname = (EditText) findViewById(R.id.et_truname);
		Button btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				String banktype = et_banktype.getText().toString().trim();
				String banknum = et_banknum.getText().toString().trim();
				String truname = et_truname.getText().toString().trim();
				// All four fields must be non-empty after trimming. Otherwise a single message is
				// shown and no request is made.
				if (TextUtils.isEmpty(money) || TextUtils.isEmpty(banktype)
						|| TextUtils.isEmpty(banknum) || TextUtils.isEmpty(truname)) {
					toast("请填写完整的提现信息");
					return;
				}
				// A missing saved userid or token is sent as an empty string.
				String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
				String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("money", money);
				params.put("banktype", banktype);
				params.put("banknum", banknum);
				params.put("truname", truname);
				params.put("token", token);
				AsyncHttpClient client = new AsyncHttpClient();
				client.get("http://api.clinic.example/mobile/user/cash", params, new AsyncHttpResponseHandler() {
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
								// The screen closes only when status is "1". Any other status
								// keeps the form open with the typed values.
								if ("1".equals(status)) {
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This runs after the try/catch, so the message is shown on success
							// and on refusal alike. It is null if the JSON could not be read.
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
