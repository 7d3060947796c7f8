/*
 * Shows a paged list of the signed-in user's patients and lets the user search it, open a
 * patient's details, or go to the group SMS and add-patient screens. Each request posts the user
 * id and token read from shared preferences, and every successful response goes through
 * processData, which appends the parsed entries to mMenus, the list the adapter reads. onResume
 * resets to page 1 and reloads. When the user scrolls to the footer while idle and no search is
 * active, the next page is fetched. A search first clears mMenus, then posts the keyword to the
 * URL without a page suffix.
 */
package com.syravik.one.activity.patient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.users.SendSmsActivity;
import com.syravik.one.adapter.PatientManageAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.PatientManagerBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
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

public class PatientManageActivity extends MyBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private LinearLayout ll_add, ll_qunfa;
	private String search;
	private EditText et_search;
	private ImageView iv_search;
	private ListView lv_patient_detail;
	private PatientManagerBean patientManageBean;
	private PatientManagerBean.PatientData data;
	private PatientManageAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared when page 1 arrives and before a search,
	 * and its indexes match ListView positions because the only extra row is the footer at the
	 * end.
	 */
	private List<PatientManagerBean.PatientData> mMenus = new ArrayList<PatientManagerBean.PatientData>();
	private Handler mHandler;
	/**
	 * Page number appended to the paged URL; onResume resets it to 1 and loadMoreData increments
	 * it.
	 */
	private int p = 1; // 设置当前默认显示的是第几页的数据
	/**
	 * Index of the last visible row, counting the footer; onScroll keeps it current and
	 * onScrollStateChanged reads it.
	 */
	private int lastVisibileItem;
	private View loadingView;// 加载更多的布局
	private ProgressBar mProgressBar;// 进度条
	private TextView tvLoading;// 文本提示信息
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_manage);

		pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		// The dialog stays up until getNewData's response or failure handler dismisses it.
		pd.show();

		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_qunfa = (LinearLayout) findViewById(R.id.ll_qunfa);
		lv_patient_detail = (ListView) findViewById(R.id.lv_patient_detail);

		// 添加加载更多的视图
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		lv_patient_detail.addFooterView(loadingView);

		mProgressBar = (ProgressBar) loadingView.findViewById(R.id.progressbar_moredata);
		ll_add.setOnClickListener(this);
		ll_qunfa.setOnClickListener(this);

		// 跳转到患者详情界面
		lv_patient_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer's position equals mMenus.size(), so a tap on it is ignored; with 10
				// patients the footer sits at position 10.
				if (position >= mMenus.size()) {// 加载更多的布局
					return;
				}
				data = mMenus.get(position);
				Intent intent = new Intent(getApplicationContext(), PatientDetaileActivity.class);
				intent.putExtra("userpic", data.userpic);
				intent.putExtra("id", data.id);
				intent.putExtra("truename", data.truename);
				intent.putExtra("zhengz", data.zhengz);
				intent.putExtra("zhiliao", data.zhiliao);
				intent.putExtra("col_a", data.col_a);
				// addtime is unboxed here, so the detail screen receives a primitive long extra.
				intent.putExtra("addtime", data.addtime.longValue());
				startActivity(intent);

			}
		});

		mHandler = new Handler();

		et_search = (EditText) findViewById(R.id.et_search);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// 回车键的按下和抬起都会回调，只处理一次
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						break;
					}
					// 收起键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(PatientManageActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(search)) {
						toast("搜索内容不能为空");
					} else {
						// 把原来集合的数据先清空
						mMenus.clear();

						// 再重新获取数据
						getNewDataSerch();

						// 通知listview更新数据
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling.
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing search re-enables scroll loading, and page 1 replaces whatever list was shown
		// before another screen was opened.
		p = 1;
		search = null;
		getNewData(p);
	}

	// 获取网络数据
	private void getNewData(int p) {

		String userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");

		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("token", token);
		params.put("key", "");

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.patientcare.example/mobile/manage/patient/" + p, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only an HTTP 200 body is parsed; any other success code is ignored.
				if (arg0 == 200) {
					String string = new String(arg2);
					Log.e("datastring",string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// Status "1" is success: page 1 replaces the list, and later pages append
						// to it.
						if ("1".equals(status)) {
							// 判断从后面请求的是第几页数据
							if (p > 1) {
								// 解析数据
								processData(string);
							} else if (p == 1) {
								// 把原来的数据先清空
								mMenus.clear();
								// 解析数据
								processData(string);
							}

							pd.dismiss();

						} else {
							pd.dismiss();
							// On a non-success status the footer is removed, so scrolling to the
							// end no longer triggers loading, and the server's msg is shown.
							lv_patient_detail.removeFooterView(loadingView);
							toast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				pd.dismiss();
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	protected void processData(String result) {

		// If parsing yields null, the list and adapter are left unchanged.
		patientManageBean = GsonUitls.json2Bean(result, PatientManagerBean.class);

		if (patientManageBean != null) {
			for (PatientManagerBean.PatientData item : patientManageBean.data) {
				mMenus.add(item);
			}

			if (adapter == null) {
				adapter = new PatientManageAdapter(PatientManageActivity.this, mMenus);
				lv_patient_detail.setAdapter(adapter);
				// The scroll listener is attached only after the adapter exists, so loadMoreData
				// never reads a null adapter.
				lv_patient_detail.setOnScrollListener(this);
				// 通知listview更新数据
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			search = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				toast("搜索内容不能为空");
			} else {
				// 把原来集合的数据先清空
				mMenus.clear();

				// 再重新获取数据
				getNewDataSerch();

				// 通知listview更新数据
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
			break;
		case R.id.ll_qunfa:// 跳转到群发短信界面
			startActivity(new Intent(getApplicationContext(), SendSmsActivity.class));
			break;
		case R.id.ll_add:// 跳转到新建患者界面
			startActivity(new Intent(getApplicationContext(), AddPatient.class));
			break;
		}
	}

	// 获取网络数据_搜索
		private void getNewDataSerch() {

			String userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
			String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");

			RequestParams params = new RequestParams();
			params.put("uid", userid);
			params.put("token", token);
			// The key carries the trimmed search text, while the paged request sends an empty key.
			params.put("key", search);

			AsyncHttpClient client = new AsyncHttpClient();
			client.post("https://api.patientcare.example/mobile/manage/patient", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if (arg0 == 200) {
						String string = new String(arg2);
						try {
							JSONObject jsonObject = new JSONObject(string);
							String status = jsonObject.getString("status");
							// A non-"1" status is ignored without a message, so the list stays
							// empty after the earlier clear.
							if ("1".equals(status)) {

							
								// 解析数据
									processData(string);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					toast("连接网络失败，请检查网络！");
				}
			});
		}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts when scrolling stops, the last visible row is the footer, and no search
		// is active; with 10 patients plus the footer the count is 11, so lastVisibileItem must be
		// 10.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibileItem + 1 == lv_patient_detail.getCount() && TextUtils.isEmpty(search)) {
			mProgressBar.setVisibility(View.VISIBLE);
			// 加载更多
			mHandler = new Handler();
			// The next page is requested after 800 ms. The progress bar is hidden as soon as the
			// request is issued, before its response arrives.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					loadMoreData();
					mProgressBar.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}, 800);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 计算最后一个可见的item的位置
		lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
	}

	// 加载更多数据
	private void loadMoreData() {

		// 获取Adapter的数据的个数
		int count = adapter.getCount();

		Log.e("TAG", "count == " + count);
		// The page is advanced before the request, so page 2 is fetched after the first scroll to
		// the footer.
		p++;
		Log.e("p", "p == " + p);
		getNewData(p);

	}

}
