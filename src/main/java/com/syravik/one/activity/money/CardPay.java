/*
 * Lets the user top up with a card number and password. The pay button checks that both fields are
 * filled, then sends them as a GET to the card endpoint along with the stored user id, token and
 * Constants.HOS_ID. It toasts the server's msg and closes the screen only when status is "1".
 * Empty input never reaches the network.
 */
package com.syravik.one.activity.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.Constants;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPay extends MyBaseActivity {
	private EditText card_num;
	private EditText card_psw;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_prepaid);
		card_num = (EditText) findViewById(R.id.card_num);
		card_psw = (EditText) findViewById(R.id.card_psw);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Trimmed, so input made only of spaces counts as empty and is rejected below.
				String num = card_num.getText().toString().trim();
				String psw = card_psw.getText().toString().trim();
				if(!TextUtils.isEmpty(num) && !TextUtils.isEmpty(psw)){
					
					// Missing preferences fall back to empty strings, and the request is still
					// sent with them.
					String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
					String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
					
					RequestParams params = new RequestParams();
					params.put("uid", uid);
					params.put("c", num);
					params.put("p", psw);
					params.put("jigou", Constants.HOS_ID);
					params.put("token", token);
					AsyncHttpClient client = new AsyncHttpClient();
					client.get("http://api.clinic.example/mobile/card", params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// Any other success code is ignored silently, leaving the screen open
							// with no toast.
							if(statusCode ==200){
								String string = new String(responseBody);
								try {
									JSONObject jsonObject = new JSONObject(string);
									String msg = jsonObject.getString("msg");
									String status = jsonObject.getString("status");
									
									// The server message is shown for both outcomes. A missing msg
									// or status key throws JSONException before this line, so
									// nothing is shown.
									toast(msg);
									// Only status "1" closes the screen; any other value keeps the
									// fields filled for another try.
									if("1".equals(status)){
										finish();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// AsyncHttpClient calls this for connection errors and non-2xx
							// responses alike, so both show the same network-failure message.
							toast("连接网络失败，请检查网络！");
						}
					});

				}else{
					toast("卡号或者密码不能为空");
				}
				
			}
		});
	}

}
