/*
 * Shows a paged list of doctors offering video consultation. onCreate attaches a loading footer
 * and requests page 1; each successful page is parsed with Gson and appended to mMenus, and the
 * adapter and scroll listener are set up on the first page. Stopping the scroll on the last row
 * while the footer remains triggers loadMoreData after 800 ms, which advances p and requests the
 * next page. A reply whose status is not "1" removes the footer, which ends paging, and a failed
 * request moves p back. Tapping a doctor opens DoctorDetailActivity with that doctor's fields.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.adapter.DoctorVideoAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.KeshiDoctorBean;
import com.syravik.one.utils.GsonUitls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 视询列表展示页面 
 */
public class VideoConsultActivity extends MyBaseActivity implements AbsListView.OnScrollListener {

	private List<KeshiDoctorBean.DoctorData> mMenus = new ArrayList<>();
	private ListView lv_doctor;
	private DoctorVideoAdapter mAdapter;
	private KeshiDoctorBean keshiDoctorBean;
	/**
	 * Last page number requested; starts at 1 and is moved back by one when a request fails.
	 */
	private int p = 1;
	private View loadingView;
	private ProgressBar mProgressBar;
	/**
	 * Index of the last visible row, footer included, kept current by onScroll.
	 */
	private int lastVisibileItem;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		lv_doctor.addFooterView(loadingView);
		mProgressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar_moredata);

		getNewData(p);

		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at index mMenus.size(), so taps on it are ignored.
				if (position >= mMenus.size()) return;
				KeshiDoctorBean.DoctorData doctorData = mMenus.get(position);
				Intent intent = new Intent(getApplicationContext(),DoctorDetailActivity.class);

				intent.putExtra("userid",doctorData.userid);
				intent.putExtra("isonline",doctorData.isonline);
				intent.putExtra("name",doctorData.name);
				intent.putExtra("userpic",doctorData.userpic);
				intent.putExtra("position",doctorData.position);
				intent.putExtra("offname",doctorData.offname);
				intent.putExtra("hosname",doctorData.hosname);
				intent.putExtra("price",doctorData.price);
				startActivity(intent);
			}
		});
	}

	/**
	 * The parameter p shadows the field, so the failure handler writes the field explicitly.
	 */
	private void getNewData(int p) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		String url = "http://api.clinic.example/subject/video/doctor_list/" + p;
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							processData(string);
						} else {
							// no more data: drop the loading footer
							lv_doctor.removeFooterView(loadingView);
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							toast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Sets the field to one less than the failed page: page 3 failing leaves 2, so the
				// next loadMoreData asks for page 3 again.
				VideoConsultActivity.this.p = p - 1;
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	protected void processData(String result) {
		keshiDoctorBean = GsonUitls.json2Bean(result, KeshiDoctorBean.class);
		List<KeshiDoctorBean.DoctorData> data = keshiDoctorBean.data;
		// Pages are appended, never replaced, so mMenus grows with each page.
		for (KeshiDoctorBean.DoctorData doctorData : data) {
			mMenus.add(doctorData);
		}
		if (mAdapter == null) {
			mAdapter = new DoctorVideoAdapter(this, mMenus);
			lv_doctor.setAdapter(mAdapter);
			// The scroll listener is attached only once the first page has loaded, so paging
			// cannot start before there is data.
			lv_doctor.setOnScrollListener(this);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// load the next page when scrolling stops at the last item, while the loading footer shows there are more
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == lv_doctor.getCount() && lv_doctor.getFooterViewsCount() > 0) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreData();
					// The bar is hidden as soon as the request is issued, not when its reply
					// arrives.
					mProgressBar.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}, 800);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 5 and visible 6 give 10; with 10 doctors plus the footer getCount is 11,
		// and 10 + 1 == 11 lets onScrollStateChanged load more.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	private void loadMoreData() {
		int count = mAdapter.getCount();
		Log.e("TAG", "count == " + count);
		p++;
		Log.e("p", "p == " + p);
		getNewData(p);
	}
}
