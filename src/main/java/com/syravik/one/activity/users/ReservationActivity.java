/*
 * Loads the signed-in user's booking from the server, shows it on one card, and lets the user
 * cancel it. onCreate injects the annotated views, wires the cancel and back buttons, then posts
 * the stored user id to the list endpoint. A 1004 reply fills the card from the parsed entries and
 * reveals it, while a 1005 reply only shows the server message. Cancel opens a confirmation dialog
 * whose positive button posts the same id to the cancel endpoint and closes the screen. The userid
 * field is the state both requests share.
 */
package com.syravik.one.activity.users;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syravik.one.R;
import com.syravik.one.bean.ReservationBean;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class  ReservationActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.reservation_hint)
	private TextView reservation_hint;
	
	@ViewInject(R.id.reservation_icon)
	private ImageView reservation_icon;
	@ViewInject(R.id.reservation_name)
	private TextView reservation_name;
	@ViewInject(R.id.reservation_position)
	private TextView reservation_position;
	@ViewInject(R.id.reservation_hospital)
	private TextView reservation_hospital;
	@ViewInject(R.id.reservation_department)
	private TextView reservation_department;
	@ViewInject(R.id.reservation_money)
	private TextView reservation_money;
	@ViewInject(R.id.reservation_time)
	private TextView reservation_time;
	@ViewInject(R.id.reservation_cancel)
	private Button reservation_cancel;

	/**
	 * The whole booking card. The code makes it visible only after a 1004 reply and hides it when
	 * a cancel is confirmed.
	 */
	@ViewInject(R.id.reservation_relativelayout_all)
	
	private RelativeLayout reservation_relativelayout_all;
	
	@ViewInject(R.id.bt_back)
	private ImageView bt_back;

	private HttpUtils httpUtils;


	/**
	 * Set in initData from preferences and reused by the cancel request, so cancel sends the same
	 * id that the list was loaded with.
	 */
	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Must run after setContentView, because injection looks up the views in the set layout.
		// It must also run before init, which attaches listeners to the injected buttons.
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		init();

		initData();

	}
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void initData() {
		// If no id is saved, the default given here is sent as meid.
		userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		RequestParams params=new RequestParams();
		params.put("meid",userid);
		AsyncHttpClient  client=new AsyncHttpClient();
		// The post is asynchronous, so onSuccess or onFailure is delivered after onCreate has
		// returned.
		client.post("http://api.clinic.example/mobile/m_bespoke/mob_bes_list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// A non-200 reply that reaches onSuccess is ignored and leaves the card as it was.
				if (statusCode == 200) {
					String string = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// Only 1004 is parsed as booking data. A 1005 reply shows msg; any other
						// status, or a body that fails to parse, changes nothing on screen.
						if ("1004".equals(status)) {
							Gson gson = new Gson();
							ReservationBean reservationBean = gson.fromJson(string, ReservationBean.class);
							List<ReservationBean.DataBean> data = reservationBean.getData();

							// Every pass writes into the same single set of views, so after the
							// loop they hold the last entry of data. An empty list leaves them
							// untouched but still reveals the card below.
							for (int i = 0; i < data.size(); i++) {
								String icon = data.get(i).getHead();
								String hospital = data.get(i).getHosname();
								String name = data.get(i).getName();
								String department = data.get(i).getOffname();
								String position = data.get(i).getPosition();
								String price = data.get(i).getPrice();
								long time = data.get(i).getTime();

								Picasso.with(ReservationActivity.this).load(
										"http://www.clinic.example/public/upfile/file/" + icon).into(reservation_icon);
								reservation_name.setText(name);
								reservation_position.setText("[" + position + "]");
								reservation_hospital.setText(hospital);
								reservation_department.setText(department);
								reservation_money.setText(price);
								// time is in seconds, so it is scaled to milliseconds: 90 becomes
								// 90000 ms, which is 1 minute 30 seconds past the epoch. It is
								// then formatted in the device time zone to minute precision.
								Date date = new Date(time * 1000);
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String time2 = format.format(date);
								reservation_time.setText(time2);
							}
							reservation_relativelayout_all.setVisibility(View.VISIBLE);
						} else if ("1005".equals(status)) {
							toast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("连接网络失败,请检查网络!");
			}
		});
	}

	private void init() {
		reservation_cancel.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reservation_cancel:
			// The dialog is built on each click. setCancelable(false) keeps back presses and
			// outside taps from closing it, so only its two buttons do.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.phone_reservation_dialog);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.phone_reservation_dialog_two, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RequestParams params=new RequestParams();
					params.put("meid",userid);
					AsyncHttpClient  client=new AsyncHttpClient();
					// post returns at once, so the card is hidden and the activity finished before
					// the reply arrives. The toast from either callback comes afterwards.
					client.post("http://api.clinic.example/mobile/m_bespoke/qx_bes_list", params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							if (statusCode == 200) {
								String string = new String(responseBody);
								try {
									JSONObject jsonObject = new JSONObject(string);
									String msg = jsonObject.getString("msg");
									String status = jsonObject.getString("status");
									// Both branches show msg, so 1006 and every other status look
									// the same to the user.
									if ("1006".equals(status)) {
										toast(msg);
									} else {
										toast(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							toast("连接网络失败,请检查网络!");
						}
					});
					reservation_relativelayout_all.setVisibility(View.GONE);
					finish();
				}
			});
			
			builder.setNegativeButton(R.string.phone_reservation_dialog_three, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}

	}
}
