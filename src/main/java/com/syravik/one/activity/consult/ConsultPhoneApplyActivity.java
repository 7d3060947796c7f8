/*
 * Shows a doctor's details passed in the launching Intent, fetches the user's balance, and sends a
 * phone consultation request with a short message. The request is only sent when the balance is at
 * least 50. onCreate injects the annotated views before init, myEditext and initMoney run, because
 * all three touch them. initMoney sets the money and id fields asynchronously, and onClick reads
 * both. A click before the balance arrives therefore sees the starting "0" and is refused.
 */
package com.syravik.one.activity.consult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultPhoneApplyActivity extends Activity implements View.OnClickListener {

	
	/**
	 * Each annotated view is bound by ViewUtils.inject in onCreate and stays null until then.
	 */
	@ViewInject(R.id.apply_icon)
	private ImageView apply_icon;
	@ViewInject(R.id.apply_name)
	private TextView apply_name;
	@ViewInject(R.id.apply_position)
	private TextView apply_position;
	@ViewInject(R.id.apply_hospital)
	private TextView apply_hospital;
	@ViewInject(R.id.apply_department)
	private TextView apply_department;
	@ViewInject(R.id.apply_money)
	private TextView apply_money;
	@ViewInject(R.id.apply_recharge)
	private ImageView apply_recharge;
	@ViewInject(R.id.apply_editext)
	private EditText apply_editext;
	@ViewInject(R.id.apply_button)
	private Button apply_button;
	@ViewInject(R.id.bt_back)
	private ImageView bt_back;
	@ViewInject(R.id.apply_money_two)
	private TextView apply_money_two;
	
	/**
	 * Maximum message length enforced by the TextWatcher in myEditext.
	 */
	private int num = 30;
	/**
	 * Balance kept as text; it stays "0" until initMoney succeeds, and onClick parses it as a
	 * float.
	 */
	private String money = "0";
	private HttpUtils httpUtils;
	/**
	 * Current user's id from preferences, set in initMoney and later sent as meid in the request.
	 */
	private String id;
	private String price;
	/**
	 * Doctor's id from the Intent extras, sent as doid when applying.
	 */
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_phone_apply);
		
		// Injection must come first, since init sets text and listeners on the injected views.
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		init();
		myEditext();
		initMoney();
	}
	/**
	 * 获取余额
	 */
	private void initMoney() {
		id = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token", token);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Only HTTP 200 bodies are parsed. Status "1" reads money from the first element of data,
		// shows it and saves it under "money" in preferences. Any other status shows the server's
		// msg, and JSON errors are only printed.
		client.get("http://api.clinic.example/mobile/user/money", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// An empty data array makes getJSONObject throw JSONException, which
							// is caught below, so money keeps its previous value.
							JSONObject object = jsonArray.getJSONObject(0);
							money = object.getString("money");
							apply_money_two.setText(money);
							SharedPreferencesUtils.saveString(getApplicationContext(), "money", money);
						} else {
							//数据状态异常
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
				toast("连接网络失败,请检查网络!");
			}
		});
	}
	/**
	 * Toast
	 * @param msg
	 */
	public void toast(String msg) {
		Toast.makeText(ConsultPhoneApplyActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	private void init() {
		// Missing extras become null; concatenation then shows a missing position as "[null]".
		String name = getIntent().getStringExtra("name");
		String userpic = getIntent().getStringExtra("userpic");
		String position = getIntent().getStringExtra("position");
		String offname = getIntent().getStringExtra("offname");
		String hosname = getIntent().getStringExtra("hosname");
		price = getIntent().getStringExtra("price");
		userid = getIntent().getStringExtra("userid");
		
		// The picture is loaded only for a non-empty name, which is appended to the upload base
		// URL.
		if (!"".equals(userpic) && userpic != null) {
			Picasso.with(this).load("http://www.clinic.example/public/upfile/file/" + userpic).into(apply_icon);
		}
		apply_name.setText(name);
		apply_position.setText("[" + position + "]");
		apply_hospital.setText(hosname);
		apply_department.setText(offname);
		apply_money.setText(price);
		
		apply_recharge.setOnClickListener(this);
		apply_button.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}
	/**
	 * 限制字数
	 */
	private void myEditext() {
		// onTextChanged keeps the latest text in temp, and afterTextChanged compares its length
		// against num. setText re-enters this watcher, which then checks the shortened text again.
		apply_editext.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;
			private int selectionStart;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}						
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = apply_editext.getSelectionStart();
				selectionEnd = apply_editext.getSelectionEnd();
				if (temp.length() > num) {
					// Removes the character just before the cursor, then restores the text and the
					// cursor position.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					apply_editext.setText(s);
					apply_editext.setSelection(tempSelection);
					toast("超出最大限制30个字符!");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.apply_recharge:
			startActivity(new Intent(getApplicationContext(), ChongZhiActivity.class));
			break;
		case R.id.apply_button:
			// With the starting money of "0", this branch refuses the request until the balance
			// has loaded.
			float result = Float.parseFloat(money);
			if (result < 50) {
				toast("余额不足50,请充值!");
			} else {
				RequestParams params = new RequestParams();
				params.put("doid", userid);
				params.put("meid", id);
				// The message is trimmed, so leading and trailing spaces are not sent.
				params.put("mess", apply_editext.getText().toString().trim());
				
				AsyncHttpClient client = new AsyncHttpClient();
				client.post("http://api.clinic.example/mobile/m_bespoke/mob_bes", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String string = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(string);
								String msg = jsonObject.getString("msg");
								String status = jsonObject.getString("status");
								
								// "1002" shows a dialog plus a toast of msg, and "1000" only shows
								// msg; any other status gets no feedback.
								if ("1002".equals(status)) {
									AlertDialog.Builder builder = new AlertDialog.Builder(ConsultPhoneApplyActivity.this);
									builder.setMessage(R.string.phone_apply_dialog);
									// Not cancelable, so the only way out is the button, which
									// dismisses the dialog and also finishes the activity.
									builder.setCancelable(false);
									builder.setPositiveButton(R.string.phone_apply_dialog_two, new DialogInterface.OnClickListener() {		
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									});
									builder.create().show();
									toast(msg);
								} else if ("1000".equals(status)) {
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
						toast("连接网络失败,请检查网络!");
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
