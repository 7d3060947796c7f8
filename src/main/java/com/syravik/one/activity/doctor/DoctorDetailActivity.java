/*
 * Shows one doctor's profile and lets the user follow that doctor or open a consultation with
 * them. onCreate fills the fields from the launching Intent and draws them at once with showInfo.
 * getData then asks the server for the full record, merges non-empty answers into the same fields,
 * and calls showInfo again. The follow button posts to the server and relabels itself from the
 * reply. The consult button forwards whatever the fields hold at the moment of the tap, so values
 * loaded by getData travel on once its response has arrived.
 */
package com.syravik.one.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravik.one.R;
import com.syravik.one.activity.consult.ConsultDetailActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生详情
 *
 */
public class DoctorDetailActivity extends MyBaseActivity {
	private ImageView iv_photo;
	private TextView tv_name;
	private TextView tv_position;
	private TextView tv_hosname;
	private TextView tv_offname;
	private TextView tv_nashou;
	private TextView tv_saytext;
	private TextView tv_price;
	private TextView tv_isonline;
	private Button btn_follow;

	private String userid;// 医生编号
	private String name;
	private String userpic;
	private String position;// 职称
	private String hosname;// 医院
	private String offname;// 科室
	private String price;
	/**
	 * The value "1" shows online and "0" shows offline. Any other value leaves the label as it
	 * was.
	 */
	private String isonline;
	/**
	 * am and pm come only from the getData response, never from the Intent. They stay null until
	 * that response succeeds, so a consult tap before then forwards null.
	 */
	private String am;
	private String pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_hosname = (TextView) findViewById(R.id.tv_hosname);
		tv_offname = (TextView) findViewById(R.id.tv_offname);
		tv_nashou = (TextView) findViewById(R.id.tv_nashou);
		tv_saytext = (TextView) findViewById(R.id.tv_saytext);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_isonline = (TextView) findViewById(R.id.tv_isonline);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		Button btn_consult = (Button) findViewById(R.id.btn_consult);

		// The Intent extras give the screen something to show before the network answers. Any of
		// them may be null, and setText accepts null.
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		name = intent.getStringExtra("name");
		userpic = intent.getStringExtra("userpic");
		position = intent.getStringExtra("position");
		offname = intent.getStringExtra("offname");
		hosname = intent.getStringExtra("hosname");
		price = intent.getStringExtra("price");
		isonline = intent.getStringExtra("isonline");
		showInfo();

		btn_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow();
			}
		});
		// The consult button reads the fields at click time, not at creation, so it picks up
		// values that getData has since replaced.
		btn_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorDetailActivity.this, ConsultDetailActivity.class);
				intent.putExtra("am", am);
				intent.putExtra("pm", pm);
				intent.putExtra("name", name);
				intent.putExtra("isonline", isonline);
				intent.putExtra("userpic", userpic);
				intent.putExtra("position", position);
				intent.putExtra("offname", offname);
				intent.putExtra("price", price);
				intent.putExtra("hosname", hosname);
				intent.putExtra("userid", userid);
				startActivity(intent);
			}
		});
		// getData runs after the listeners are set. Its callback writes to the same fields that
		// the listeners read.
		getData();
	}

	/**
	 * 显示医生信息
	 */
	private void showInfo() {
		tv_name.setText(name);
		tv_position.setText(position);
		tv_hosname.setText(hosname);
		tv_offname.setText(offname);
		// A missing or empty price is shown as zero with the same per-minute suffix, so the label
		// never shows "null".
		if (!TextUtils.isEmpty(price)) {
			tv_price.setText(price + "元/分钟");
		} else {
			tv_price.setText("0元/分钟");
		}
		if ("1".equals(isonline)) {
			tv_isonline.setText("在线");
		} else if ("0".equals(isonline)) {
			tv_isonline.setText("离线");
		}
		// When there is no picture name, nothing is loaded and the ImageView keeps its layout
		// default.
		if (!TextUtils.isEmpty(userpic)) {
			ImageLoader.getInstance().displayImage("http://www.clinic.example/public/upfile/file/" + userpic,
					iv_photo, ImageLoaderHelper.getInstance().getDefaultOptions());
		}
	}

	/**
	 * 取出字段，空的时候用原来的值
	 */
	private String get(JSONObject jsonObject, String key, String old) {
		// optString returns the fallback "" for a missing key, so a missing or empty server value
		// keeps the old one. For example, {"name":""} with old "Li" returns "Li".
		String value = jsonObject.optString(key, "");
		return TextUtils.isEmpty(value) ? old : value;
	}

	/**
	 * 获取医生详情
	 */
	private void getData() {
		// This is the viewer's own id, read from saved login data. It is "" when nothing has been
		// saved, and it is still sent.
		String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		RequestParams params = new RequestParams();
		params.put("id", userid);
		params.put("uid", uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.clinic.example/mobile/web/home", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Replies with any other status code are ignored without a message.
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							name = get(jsonObject, "name", name);
							userpic = get(jsonObject, "userpic", userpic);
							position = get(jsonObject, "zhichen", position);
							hosname = get(jsonObject, "jigou", hosname);
							offname = get(jsonObject, "keshi", offname);
							price = get(jsonObject, "price", price);
							isonline = get(jsonObject, "isonline", isonline);
							// am and pm do not go through get, so a missing key sets them to ""
							// rather than keeping the earlier value.
							am = jsonObject.optString("am", "");
							pm = jsonObject.optString("pm", "");
							// The merged values are redrawn first. The description fields and
							// follow label below are filled only from this response.
							showInfo();
							tv_nashou.setText(jsonObject.optString("nashou", ""));
							tv_saytext.setText(jsonObject.optString("saytext", ""));
							// optString without a fallback returns "" for a missing key, so a
							// missing follow flag shows the "not followed" label.
							if ("1".equals(jsonObject.optString("follow"))) {
								btn_follow.setText("已关注");
							} else {
								btn_follow.setText("关注");
							}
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
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	/**
	 * 关注或取消关注
	 */
	private void follow() {
		// The follow request identifies the viewer by the saved userid and token, and the doctor
		// by the userid field from the Intent.
		String id = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("did", userid);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.clinic.example/mobile/manage/follow", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					String msg = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// The label changes only when both the outer status and data.status agree.
						// Any other data.status leaves it unchanged.
						if ("1".equals(status)) {
							JSONObject data = jsonObject.getJSONObject("data");
							if ("1".equals(data.getString("status"))) {
								btn_follow.setText("已关注");
							} else if ("0".equals(data.getString("status"))) {
								btn_follow.setText("关注");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The server message is shown whatever the status. If parsing fails before msg
					// is read, msg is still null here.
					toast(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("连接网络失败，请检查网络！");
			}
		});
	}
}
