/*
 * Collects feedback text typed by the user and sends it, with the stored user id and token, as a
 * GET request to the feedback endpoint. Input that is empty or only whitespace is rejected with a
 * toast before any request is built. On an HTTP 200 reply the JSON "msg" is shown to the user. The
 * screen closes only when "status" is "1"; a network failure shows a fixed toast and leaves the
 * screen open.
 */
package com.syravik.one.activity.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FankuiActivity extends MyBaseActivity {
	/**
	 * ViewUtils.inject in onCreate fills these fields, so they stay null until that call.
	 */
	@ViewInject(R.id.btn_tijiao)
	private Button btn_tijiao;
	@ViewInject(R.id.et_fankui)
	private EditText et_fankui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_about_fankui);
		// This must run after setContentView, since injection looks up the annotated ids in the
		// inflated layout; the listener line below needs btn_tijiao already set.
		ViewUtils.inject(this);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty in the check below.
				String content = et_fankui.getText().toString().trim();
				// A missing token or userid falls back to an empty string, which is still put into
				// the request.
				String token=SharedPreferencesUtils.getString(getApplicationContext(),
						"token", "");
				String uid=SharedPreferencesUtils.getString(getApplicationContext(),
						"userid", "");
				if(TextUtils.isEmpty(content)){
					toast("内容不能为空！");
				}else{
					//提交到服务器
					RequestParams params=new RequestParams();
					params.put("uid", uid);
					params.put("c", content);
					params.put("token", token);
					AsyncHttpClient client=new AsyncHttpClient();
					client.get("http://api.clinic.example/mobile/feedback", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							 // Only status 200 is parsed; any other success code leaves the screen
							 // unchanged.
							 if (statusCode == 200) {
								String string = new String(responseBody);
								try {
									JSONObject jsonObject = new JSONObject(
											string);
									// getString throws JSONException if a key is missing, which
									// skips the toast and finish and only prints the stack trace.
									String msg = jsonObject.getString("msg");
									String status = jsonObject.getString("status");
									toast(msg);
									// For example, a reply {"msg":"ok","status":"1"} shows "ok"
									// and closes the screen; any other status keeps the typed text
									// so it can be sent again.
									if ("1".equals(status)) {
										finish();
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
		});
	}

}
