/*
 * Shows the text of one message. onCreate reads the message id from the "mid" extra, and intiDate
 * posts it with the stored token, then writes the "content" of the first entry in the response's
 * data array into tv_msg. A status other than "1" shows the server's message as a toast, and a
 * network failure shows a fixed toast.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class MsgDetail extends MyBaseActivity {
	private Intent intent;
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		intent = getIntent();
		String mid = intent.getStringExtra("mid");
		intiDate(mid);
	}

	private void intiDate(String mid) {
		// The stored login token is used, or an empty string if none was saved, and is sent with
		// the message id.
		String token = SharedPreferencesUtils.getString(
				getApplicationContext(), "token", "");

		RequestParams params = new RequestParams();
		params.put("id", mid);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.doctorapp.example/mobile/user/msginfo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					JSONObject jsonObject;
					String msg;
					try {
						jsonObject = new JSONObject(string);
						// getString throws if "msg" or "status" is missing, which lands in the
						// catch below, so neither the text nor a toast is shown.
						msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							JSONArray jse = jsonObject.getJSONArray("data");
							// Only the first element of data is read; an empty array throws
							// JSONException, which the catch only prints, leaving tv_msg
							// unchanged.
							JSONObject jso = jse.getJSONObject(0);
							String message = jso.getString("content");
							tv_msg.setText(message);
						} else {
							toast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toast("连接网络失败，请检查网络！");
			}
		});
	}
}
