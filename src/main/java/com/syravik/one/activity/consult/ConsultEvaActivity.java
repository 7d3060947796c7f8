/*
 * Collects a star rating and a text comment and posts them with the stored user id and token and
 * two ids taken from the launching Intent. onCreate binds the views and reads the ids; comment
 * sends the request, toasts the server's message, and closes the screen only when the reply's
 * status is "1".
 */
package com.syravik.one.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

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

public class ConsultEvaActivity extends MyBaseActivity {

	/**
	 * recordId comes from the "did" extra and doctorId from the "d" extra; both are sent unchanged
	 * with the comment.
	 */
	private String recordId;
	@ViewInject(R.id.btn_comment)
    private Button btn_comment;
	private String comment;
	private String rating;
	private String y;
	private String doctorId;
	@ViewInject(R.id.ratingBar4)
    private RatingBar ratingBar4;
	@ViewInject(R.id.et_comment)
    private EditText et_comment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulting_evaluate);
        //通过注解绑定控件
        ViewUtils.inject(this);
        Intent intent = this.getIntent();
		recordId = intent.getStringExtra("did");
		doctorId = intent.getStringExtra("d");

	
	}

	/**
	 * Has the signature of a layout click handler; it reads the rating and the trimmed comment
	 * text at the moment of the tap.
	 */
	public void comment(View v){
		String userid = SharedPreferencesUtils.getString(
				getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(
				getApplicationContext(), "token", "");
		comment = et_comment.getText().toString().trim();
		// The int cast truncates, so 3.5 stars is sent as "3" and 0.5 as "0".
		rating ="" + (int) ratingBar4.getRating();
		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("did", recordId);
		params.put("d", doctorId);
		params.put("h", rating);
		params.put("c", comment);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.clinic.example/mobile/manage/comment",params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					JSONObject object;
					String string = new String(arg2);
					Log.e("string", string);
					String msg = null;
					String status = null;
					try {
						object = new JSONObject(string);
						// If "msg" or "status" is missing, getString throws and the remaining
						// values stay null, so the screen is not finished.
						msg = object.getString("msg");
						status = object.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
					toast(msg);
					// Only status "1" closes the screen; otherwise the user stays on it and can
					// resend.
					if ("1".equals(status)) {
						finish();
					}
					
					
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				toast("连接网络失败，请检查网络！");
				
			}
		});
	}
}
