/*
 * Lists one hospital's doctors in pages, filtered by a department picked from a list fetched at
 * startup and by a satisfaction rating picked from four fixed labels. onCreate starts both
 * fetches. getNewData posts the current filters with a page number, and processData appends the
 * parsed doctors to mMenus, which backs the list adapter. showWindow opens a drop-down for either
 * filter, stores the choice in keshi or d and reloads from page 1, while scrolling to the loading
 * footer fetches the next page. Tapping a doctor opens the detail screen with that row's fields as
 * extras.
 */
package com.syravik.one.activity.users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.adapter.DoctorAdapterone;
import com.syravik.one.adapter.MyspinnerAdapter;
import com.syravik.one.adapter.SpinerAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.KeshiBean;
import com.syravik.one.bean.KeshiDoctorBean;
import com.syravik.one.utils.Constants;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.view.SpinerPopWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KeshiActivity extends MyBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	private ListView listView;
	private TextView tv_keshi;
	private TextView tv_hospital;
	private TextView tv_evaluate;
	private RelativeLayout rl_keshi;
	/**
	 * Backing list shared with the adapter and the item click handler; a page-1 response clears it
	 * and every successful page appends to it.
	 */
	private List<KeshiDoctorBean.DoctorData> mMenus = new ArrayList<KeshiDoctorBean.DoctorData>();
	private RelativeLayout rl_evaluate;
	private SpinerAdapter mAdapter1;
	private SpinerPopWindow mSpinerPopWindow1;
	private PopupWindow popupWindow;
	private ListView lv_doctor;
	private KeshiDoctorBean keshiDoctorBean;
	private DoctorAdapterone mAdapter;
	/**
	 * Selected department id, sent as "k"; it is empty until a department is chosen and is kept
	 * when the rating changes, so both filters apply together.
	 */
	private String keshi = "";
	private String keshi1 = "";
	/**
	 * Label of the item last picked in either drop-down, compared against the placeholder texts
	 * before a filter is applied.
	 */
	private String keshi2 = "";
	private KeshiDoctorBean.DoctorData data;
	private LinearLayout layout;
	private ProgressDialog pd;
	private Context context;
	private Handler mHandler;
	private View loadingView;
	/**
	 * Adapter index of the last row on screen, written by onScroll and read when scrolling stops.
	 */
	private int lastVisibileItem;
	private ProgressBar mProgressBar;
	/**
	 * Satisfaction code sent as "d", from "1" to "4"; it is empty until a rating is chosen and is
	 * kept when the department changes.
	 */
	private String d = "";
	/**
	 * Page last requested; getNewData stores its argument here, and a failed request steps it back
	 * by one.
	 */
	private int p = 1;
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance()
			.getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tao);
		context = this;
		lv_doctor = (ListView) findViewById(R.id.lv_doctor);
		rl_keshi = (RelativeLayout) findViewById(R.id.rl_keshi);
		rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		// The footer is added before any adapter is set, so it sits after the doctor rows and is
		// included in lv_doctor.getCount().
		lv_doctor.addFooterView(loadingView);
		mProgressBar = (ProgressBar) loadingView
				.findViewById(R.id.progressbar_moredata);
		// The department list loads asynchronously, and its drop-down is wired only when that
		// response arrives; the rating drop-down is ready at once.
		initKeshiData();
		initEvaluate();
		getNewData(p);

		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loading footer occupies position mMenus.size(), so taps on it are ignored
				// instead of reading past the end of the list.
				if (position >= mMenus.size()) return;
				data = mMenus.get(position);
				Intent intent = new Intent(getApplicationContext(),
						DoctorDetailActivity.class);
				intent.putExtra("userid", data.userid);
				intent.putExtra("isonline", data.isonline);
				intent.putExtra("name", data.name);
				intent.putExtra("userpic", data.userpic);
				intent.putExtra("position", data.position);
				intent.putExtra("offname", data.offname);
				intent.putExtra("hosname", data.hosname);
				intent.putExtra("price", data.price);
				startActivity(intent);
			}
		});
		mHandler = new Handler();
	}

	/**
	 * 初始化数据
	 * 
	 * @param p
	 */
	private void getNewData(int p) {
		// Records the requested page so loadMoreData continues from it; for example, a filter
		// change calls getNewData(1), and the next scroll to the bottom asks for page 2.
		this.p = p;
		RequestParams params = new RequestParams();
		params.put("h", Constants.HOS_ID);
		// Only hospital, department and rating filter the query; the "p" and "name" fields are
		// sent empty because the page number travels in the path.
		params.put("p", "");
		params.put("k", keshi);
		params.put("name", "");
		params.put("d", d);
		Log.e("keshi", keshi);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		// The page number is appended to the path, so page 3 ends the path with /3.
		String url = "http://api.doctorapp.example/mobile/web/index_301/" + p;
		client.post(url, params, new AsyncHttpResponseHandler() {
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
						msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// The list is cleared only when the first page answers, so the old rows
						// stay visible until the reload arrives, and a page-1 reply whose status
						// is not "1" leaves the list empty.
						if (p == 1) mMenus.clear();
						if ("1".equals(status)) {
							processData(string);
						} else {
							// A status other than "1" ends paging: the footer is removed and the
							// server's message is shown.
							lv_doctor.removeFooterView(loadingView);
							if (mAdapter != null) mAdapter.notifyDataSetChanged();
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
				// Rolls the page counter back so the next scroll asks for the same page again; if
				// page 4 fails, the field becomes 3 and loadMoreData requests 4 once more.
				KeshiActivity.this.p = p - 1;
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	/*
	 * 加载医生数据
	 */
	protected void processData(String string) {
		keshiDoctorBean = GsonUitls.json2Bean(string, KeshiDoctorBean.class);
		for (KeshiDoctorBean.DoctorData item : keshiDoctorBean.data) {
			mMenus.add(item);
		}
		// The adapter and the scroll listener are attached only with the first page of results, so
		// paging cannot start before there are rows to extend.
		if (mAdapter == null) {
			mAdapter = new DoctorAdapterone(KeshiActivity.this, mMenus);
			lv_doctor.setAdapter(mAdapter);
			lv_doctor.setOnScrollListener(this);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 添加评价数据
	 */
	private void initEvaluate() {
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		ImageView iv_evaluate = (ImageView) findViewById(R.id.iv_evaluate);
		// Fixed rating labels; showWindow maps them to d codes in reverse order, the first label
		// giving "4" and the last giving "1".
		String[] str3 = { "非常满意", "满意", "一般", "不满意" };
		final ArrayList<String> list3 = new ArrayList<String>();
		for (int i = 0; i < str3.length; i++) {
			list3.add(str3[i]);
		}
		final MyspinnerAdapter adapter3 = new MyspinnerAdapter(
				getApplicationContext(), list3);
		tv_evaluate.setText("满意度");
		// Anchors the popup under the evaluation row; this local variable shadows the field of the
		// same name.
		final RelativeLayout rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
		iv_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(rl_evaluate, tv_evaluate, list3, adapter3);
			}
		});
	}

	/**
	 * 添加科室数据
	 */
	private void initKeshiData() {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		client.get("http://api.doctorapp.example/mobile/web/offices", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					JSONObject jsonObject;
					String status = null;
					try {
						jsonObject = new JSONObject(string);
						// If the body is not valid JSON, status stays null and the department
						// drop-down is never set up.
						status = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("1".equals(status)) {
						processKeshiData(string);
						// initKeshi runs only after list1 and listkeshiid have been filled, so its
						// adapter is built over the complete department list.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initKeshi();
							}
						});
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
	 * 加载科室数据
	 */
	protected void processKeshiData(String string) {
		KeshiBean keshiBean = GsonUitls.json2Bean(string, KeshiBean.class);
		// Fills the two lists in step, so the name and the id at the same index describe the same
		// department; showWindow relies on this to turn a clicked position into an id.
		for (KeshiBean.KeshiData keshiData : keshiBean.data) {
			list1.add(keshiData.offname);
			listkeshiid.add(keshiData.id);
		}
	}

	/**
	 * Department names shown in the drop-down, kept parallel to listkeshiid.
	 */
	ArrayList<String> list1 = new ArrayList<String>();
	ArrayList<String> listkeshiid = new ArrayList<String>();

	/*
	 * 添加科室数据
	 */
	private void initKeshi() {
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		ImageView iv_keshi = (ImageView) findViewById(R.id.iv_keshi);
		final MyspinnerAdapter adapter1 = new MyspinnerAdapter(getApplicationContext(), list1);
		tv_keshi.setText("选择科室");
		final RelativeLayout rl_keshi = (RelativeLayout) findViewById(R.id.rl_keshi);
		iv_keshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(rl_keshi, tv_keshi, list1, adapter1);
			}
		});
	}

	/**
	 * 添加样式
	 * 
	 * @param position
	 */
	public void showWindow(View position, final TextView txt,
			final ArrayList<String> list, MyspinnerAdapter adapter) {
		// A new layout and PopupWindow are built on every open, so nothing is reused from a
		// previous popup.
		layout = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(position);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		// The doctor list is hidden while the drop-down is open and shown again by the dismiss
		// listener, however the popup closes.
		lv_doctor.setVisibility(View.INVISIBLE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(position, 0, 0);
		/** 侦听popupwindow取消事件 **/
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lv_doctor.setVisibility(View.VISIBLE);
			}
		});
		/**
		 * listview的 item侦听事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				txt.setText(list.get(position));
				popupWindow.dismiss();
				popupWindow = null;
				keshi2 = list.get(position).toString();
				// Applies to department picks only: the placeholder labels and the rating
				// drop-down are excluded, so the clicked position indexes listkeshiid; for
				// example, position 2 selects the third department's id.
				if (!keshi2.equals("选择科室")&&!keshi2.equals("满意度")&&!txt.equals(tv_evaluate)) {
					keshi = listkeshiid.get(position).toString();
					getNewData(1);
					
				}
				/*
				 * 满意度
				 */
				if (txt.equals(tv_evaluate)) {
					// A rating pick converts the label to its d code and reloads from page 1,
					// leaving the department id in keshi as it was.
					keshi2 = list.get(position).toString();
					/*
					 * 不满意
					 */
					if (keshi2.equals("不满意")) {
						d = "1";
					}
					/*
					 * 一般
					 */
					else if (keshi2.equals("一般")) {
						d = "2";
					}
					/*
					 * 满意
					 */
					else if (keshi2.equals("满意")) {
						d = "3";
					}
					/*
					 * 非常满意
					 */
					else if (keshi2.equals("非常满意")) {
						d = "4";
					}
					getNewData(1);
				}
			}
		});
	}

	/**
	 * Makes the spinner popup as wide as the text view it drops below.
	 */
	private void showSpinWindow(final SpinerPopWindow mSpinerPopWindow,
			TextView tv) {
		mSpinerPopWindow.setWidth(tv.getWidth());
		mSpinerPopWindow.showAsDropDown(tv);
	}

	/*
	 * 滚动监听事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer as the last visible row; the count
		// includes the footer, so with 10 doctors the count is 11 and lastVisibileItem 10 gives 10
		// + 1 == 11.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibileItem + 1 == lv_doctor.getCount()) {
			mProgressBar.setVisibility(View.VISIBLE);
			// 延迟800毫秒后加载下一页，隐藏进度条并刷新列表
			mHandler = new Handler();
			// After 800 ms the next page is requested; the notify in this runnable runs right
			// after the request is sent, and processData notifies again when the new rows arrive.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadMoreData();
					mProgressBar.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}, 800);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen; for example, first row 5 with 6 rows visible gives 10.
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 加载下一页内容
	 */
	private void loadMoreData() {
		int count = mAdapter.getCount();
		Log.e("TAG", "count == " + count);
		// Moves to the next page before requesting it; getNewData stores the same value, and a
		// failed request steps it back.
		p += 1;
		Log.e("p", "p == " + p);
		getNewData(p);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Both rows show the shared spinner popup under their own text view; clicks on other views
		// do nothing.
		switch (v.getId()) {
		case R.id.rl_keshi:
			showSpinWindow(mSpinerPopWindow1, tv_keshi);
			break;
		case R.id.rl_evaluate:
			showSpinWindow(mSpinerPopWindow1, tv_evaluate);
			break;
		default:
			break;
		}

	}
}
