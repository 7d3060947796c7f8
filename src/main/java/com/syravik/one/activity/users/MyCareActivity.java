/*
 * Shows the doctors the signed-in user follows. getNewData posts the stored user id and token.
 * processData parses the response into KeshiDoctorBean rows and appends them to mMenus, the same
 * list the adapter reads. Tapping a row opens the doctor detail screen with that doctor's id and
 * name. The list is requested once per onCreate, with no paging or refresh.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.adapter.MyCareAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.KeshiDoctorBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCareActivity extends MyBaseActivity {

	private ListView lv_doctor;
	private KeshiDoctorBean keshiDoctorBean;
	private MyCareAdapter mAdapter;
	private KeshiDoctorBean.DoctorData data;
	private List<KeshiDoctorBean.DoctorData> mMenus = new ArrayList<KeshiDoctorBean.DoctorData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygz);
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		getNewData();
		

		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight to mMenus because no header or footer is added to this
				// list.
				data = mMenus.get(position);
				Intent intent = new Intent(getApplicationContext(),
						DoctorDetailActivity.class);
				intent.putExtra("userid", data.userid);
				intent.putExtra("name", data.name);
				startActivity(intent);
			}
		});
	}

	private void getNewData() {
		// Both values fall back to empty strings when nothing is stored and are sent as they are.
		String id = SharedPreferencesUtils.getString(this, "userid", "");
		String token = SharedPreferencesUtils.getString(this, "token", "");
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		client.post("https://api.doctorapp.example/mobile/manage/myfollow", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String string = new String(responseBody);
							Log.e("string", string);
							JSONObject jsonObject;
							// msg and status start as null, so when the body cannot be parsed the
							// status check below fails and the else branch runs with msg still
							// null.
							String msg = null;
							String status = null;
							try {
								jsonObject = new JSONObject(string);
								msg = jsonObject.getString("msg");
								status = jsonObject.getString("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only status "1" fills the list; any other value shows the server's
							// message.
							if ("1".equals(status)) {
								processData(string);
							} else {
								toast(msg);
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

	/*
	 * 加载我的关注医生数据
	 */
	protected void processData(String string) {
		// Rows are appended without clearing, so each call adds to the rows already shown.
		keshiDoctorBean = GsonUitls.json2Bean(string, KeshiDoctorBean.class);
		for (KeshiDoctorBean.DoctorData item : keshiDoctorBean.data) {
			mMenus.add(item);
		}
		// The first call creates the adapter over mMenus; later calls only notify it, because the
		// adapter holds the same list.
		if (mAdapter == null) {
			mAdapter = new MyCareAdapter(MyCareActivity.this, mMenus);
			lv_doctor.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
}
