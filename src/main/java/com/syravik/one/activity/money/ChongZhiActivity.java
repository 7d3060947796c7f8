/*
 * Shows the account balance and opens the payment-method screen. The balance is fetched in
 * onResume rather than onCreate, so it is reloaded each time the screen returns to view, such as
 * after a recharge elsewhere. The request sends the stored user id and token, and writes
 * data[0].money into tv_yue when status is "1".
 */
package com.syravik.one.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends MyBaseActivity {
	private TextView tv_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_balance);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		Button btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the screen for choosing between card payment and the other payment option.
				startActivity(new Intent(getApplicationContext(),MoneyWayActivity.class));
			}
		});
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request key here is id, while the other money requests send the same stored value as
		// uid.
		String id = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.clinic.example/mobile/user/money", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					try {
						
						JSONObject jsonObject = new JSONObject(string);
						// Still read with getString, so a response without msg throws
						// JSONException and leaves the balance unchanged.
						@SuppressWarnings("unused")
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {

							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// Only the first array element is read. An empty array throws
							// JSONException, which is caught below, and the balance keeps its
							// previous text.
							String money = jsonArray.getJSONObject(0).getString("money");
							tv_yue.setText(money);
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the balance text shown before stays on screen.
				toast("连接网络失败，请检查网络！");
			}
		});
	}
}
