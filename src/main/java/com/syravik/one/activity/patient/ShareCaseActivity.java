/*
 * Lets the user pick one doctor from a share list and share a case with them, using the case id
 * passed in the launching intent. onCreate fetches the list with a GET carrying the user id, and
 * processData appends the parsed doctors to mMenus, which ShareDocAdapter displays. Each row's
 * checkbox adds or removes that doctor's did in mId. submit accepts exactly one selection and
 * posts the case id, user id and did, closing the screen when the status is "1".
 */
package com.syravik.one.activity.patient;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.ShareDocBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.view.XCRoundRectImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCaseActivity extends MyBaseActivity {
	private ListView lv_gzdoc;
	private ShareDocBean shareBean;
	private List<ShareDocBean.DoctorData> mMenus = new ArrayList<ShareDocBean.DoctorData>();
	/**
	 * Holds the did of each checked row; getView restores each checkbox from it, so selections
	 * survive row recycling.
	 */
	private List<String> mId = new ArrayList<String>();
	private ShareDocBean.DoctorData data;
	private ShareDocAdapter mAdapter;
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_case);

		lv_gzdoc = (ListView) findViewById(R.id.lv_gzdoc);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		getNewData();
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});
	}

	// 手动提交分享给医生
	private void submit() {
		String id = getIntent().getStringExtra("id");
		String uid = SharedPreferencesUtils.getString(ShareCaseActivity.this, "userid", "");

		// Exactly one selected doctor is required; zero and more than one each get their own
		// message.
		if (mId.size() > 1) {
			toast("一次只能分享给一个医生");
		} else if (mId.size() < 1) {
			toast("您还没选择要分享的医生");
		} else {
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("uid", uid);
			params.put("did", mId.get(0));

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout of 50000 ms for this request.
			client.setTimeout(50000);
			client.post("https://api.patientcare.example/mobile/share_case", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if (arg0 == 200) {
						String string = new String(arg2);
						Log.e("string", string);
						JSONObject jsonObject;
						String msg = null;
						try {
							jsonObject = new JSONObject(string);
							msg = jsonObject.getString("msg");
							String status = jsonObject.getString("status");

							if ("1".equals(status)) {
								// On success the screen finishes, and the toast below still shows
								// the server's msg.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs for every 200 response; msg stays null if parsing failed before msg
						// was read.
						toast(msg);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					toast("连接网络失败，请检查网络！");
				}
			});
		}

	}

	private void getNewData() {
		String uid = SharedPreferencesUtils.getString(ShareCaseActivity.this, "userid", "");
		RequestParams params = new RequestParams();
		params.put("uid", uid);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		client.get("http://api.patientcare.example/mobile/manage/share_list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String string = new String(arg2);
					Log.e("string", string);
					JSONObject jsonObject;
					String msg = null;
					String status = null;
					try {
						jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The status check sits outside the try, so after a parse failure status is
					// null and the else branch toasts msg.
					if ("1".equals(status)) {
						processData(string);
					} else {
						toast(msg);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	protected void processData(String result) {

		shareBean = GsonUitls.json2Bean(result, ShareDocBean.class);

		// Entries are appended without clearing, and this path runs once, from onCreate's request.
		for (ShareDocBean.DoctorData item : shareBean.data) {
			mMenus.add(item);
		}
		if (mAdapter == null) {
			mAdapter = new ShareDocAdapter(ShareCaseActivity.this, mMenus);
			lv_gzdoc.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	public class ShareDocAdapter extends BaseAdapter {

		private List<ShareDocBean.DoctorData> mList;

		public ShareDocAdapter(Context context, List<ShareDocBean.DoctorData> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 判断convertView是否为空 不为空 转型设置数据 为空 加载布局 初始化
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder holder;

			// A recycled view is reused only when it is a LinearLayout; otherwise a new row is
			// inflated and its holder is stored as the view tag.
			if (convertView != null && convertView instanceof LinearLayout) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(ShareCaseActivity.this, R.layout.activity_share_item, null);

				holder = new ViewHolder();
				holder.iv_photo = (XCRoundRectImageView) view.findViewById(R.id.iv_photo);
				holder.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
				holder.tv_doctor_class = (TextView) view.findViewById(R.id.tv_doctor_class);
				holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				holder.cb1 = (CheckBox) view.findViewById(R.id.cb1);

				view.setTag(holder);
			}
			// 获取item数据并且绑定数据到convertView中
			data = mList.get(position);

			// The old listener is removed before setChecked, so restoring a recycled checkbox
			// cannot fire a previous row's listener and change mId.
			holder.cb1.setOnCheckedChangeListener(null);
			holder.cb1.setChecked(mId.contains(data.did));
			holder.cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// position is final and captured, so the toggle always updates the did of
						// the row bound at that moment.
						data = mList.get(position);
						mId.add(data.did);
					} else if (!isChecked) {
						data = mList.get(position);
						// remove(Object) drops the first equal did string from mId.
						mId.remove(data.did);
					}
				}
			});

			String path = data.head;
			// A null or empty head path shows the default drawable as the background instead of
			// loading an image.
			if ("".equals(path) || path == null) {
				holder.iv_photo.setBackgroundResource(R.drawable.def);
			} else {
				// A final local copy of the view is needed so the anonymous listener can set the
				// bitmap.
				final XCRoundRectImageView iv_myicon = holder.iv_photo;

				myImageloader.displayImage("http://www.patientcare.example/public/upfile/file/" + path, holder.iv_photo, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// The bitmap is set only when loading completes with a non-null result.
						if (arg2 != null) {

							iv_myicon.setImageBitmap(arg2);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			}

			if ("".equals(data.name) || data.name == null) {
				holder.tv_doctor_name.setText("未填写");
			} else {
				holder.tv_doctor_name.setText(data.name);
			}
			if ("".equals(data.position) || data.position == null) {
				holder.tv_doctor_class.setText("未填写");
			} else {
				// The position is shown in square brackets, for example [X].
				holder.tv_doctor_class.setText("[" + data.position + "]");
			}
			if ("".equals(data.keshi) || data.keshi == null) {
				holder.tv_address.setText("未填写");
			} else {
				// Only keshi is tested for emptiness; jigou is joined after a " | " separator.
				holder.tv_address.setText(data.keshi + " | " + data.jigou);// 科室+医院
			}

			return view;
		}

		/**
		 * Caches the row's child views so a recycled row skips findViewById.
		 */
		public class ViewHolder {
			public XCRoundRectImageView iv_photo;
			public TextView tv_doctor_name;
			public TextView tv_doctor_class;
			public TextView tv_address;
			public CheckBox cb1;
		}

	}
}
