/*
 * Binds a list of doctor records to rows showing photo, name, title, department, speciality, three
 * counts, a per-minute fee and an online state, and lets the user start a call to a doctor shown
 * as online. getView fills each row and picks the schedule from the current hour: before 12 it
 * passes am to TimeCompare.compare, otherwise pm, and a result of 1 wires the consult icon to
 * phone. phone asks the server to place the call while the shared progress dialog shows. The reply
 * then opens a top-up prompt, keeps the dialog up for ten seconds through the handler, or shows a
 * message. The context must be an Activity, since the constructor casts it.
 */
package com.syravik.one.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.bean.MyDoctorBean;
import com.syravik.one.utils.DateUtil;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.utils.TimeCompare;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorAdapter extends BaseAdapter {
	/**
	 * Backing rows; getCount reads the size directly, so the list must not be null.
	 */
	private List<MyDoctorBean.DoctorData> mList;
	private Context mContext;
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance()
			.getDefaultOptions();
	private ImageLoader myImageloader;
	/**
	 * Shared by getView and every click listener, so it only holds the right row for code that
	 * runs right after it is assigned.
	 */
	private MyDoctorBean.DoctorData data;
	private Activity activity;
	/**
	 * One progress dialog for all rows; an online click shows it, and phone's reply handling or
	 * the handler dismisses it.
	 */
	private ProgressDialog pd;
	/**
	 * Message code the handler answers by dismissing the progress dialog.
	 */
	protected static final int MSG_DISMISS = 10;

	public MyDoctorAdapter(Context context, List<MyDoctorBean.DoctorData> list) {

		super();
		this.myImageloader = ImageLoader.getInstance();
		this.mContext = context;
		this.mList = list;
		// The cast throws ClassCastException unless the context is an Activity; the ProgressDialog
		// below is built on the same context.
		this.activity = (Activity) context;
		this.pd = new ProgressDialog(mContext);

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled row is reused only when it is a LinearLayout, whose tag then holds the
		// ViewHolder set below; anything else is inflated anew.
		if (convertView != null && convertView instanceof LinearLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.activity_mydoctor_item, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			holder.iv_zixun = (ImageView) view.findViewById(R.id.iv_zixun);
			holder.tv_doctor_name = (TextView)view.findViewById(R.id.tv_doctor_name);
			holder.tv_doctor_class = (TextView)view.findViewById(R.id.tv_doctor_class);
			holder.tv_address = (TextView)view.findViewById(R.id.tv_address);
			holder.tv_intersted = (TextView)view.findViewById(R.id.tv_intersted);
			holder.tv_commentnum = (TextView)view.findViewById(R.id.tv_commentnum);
			holder.tv_service_num = (TextView)view.findViewById(R.id.tv_service_num);
			holder.iv_state = (ImageView)view.findViewById(R.id.iv_state);
			holder.tv_feilv = (TextView)view.findViewById(R.id.tv_feilv);
			holder.tv_fuwu = (TextView)view.findViewById(R.id.tv_fuwu);
			holder.tv_vip = (TextView)view.findViewById(R.id.tv_vip);
			holder.tv_gz = (TextView)view.findViewById(R.id.tv_gz);

			view.setTag(holder);
		}
		// The click listeners below do not rely on this field; they re-read mList at their own
		// captured position.
		data = mList.get(position);

		String path = data.userpic;
		// A null or empty photo path shows the default drawable; otherwise the relative path is
		// appended to the site host.
		if (!"".equals(path) && path != null) {
			final ImageView iv_myicon = holder.iv_photo;
			String url = "http://www.medapp.example" + path;
			myImageloader.displayImage(url, holder.iv_photo,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						// Besides the loader's own display, the finished bitmap is set on the
						// ImageView captured for this row.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								iv_myicon.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			holder.iv_photo.setImageResource(R.drawable.def);
		}

		// Each field falls back when null or empty: name, title and speciality show the 未填写 text,
		// and the three counts show 0.
		if(!"".equals(data.truename)&&data.truename!=null){
			holder.tv_doctor_name.setText(data.truename);
		}else{
			holder.tv_doctor_name.setText("未填写");
		}

		if(!"".equals(data.zhichen)&&data.zhichen!=null){
			holder.tv_doctor_class.setText(data.zhichen);
		}else{
			holder.tv_doctor_class.setText("未填写");
		}

		if(!"".equals(data.nashou)&&data.nashou!=null){
			holder.tv_intersted.setText(data.nashou);
		}else{
			holder.tv_intersted.setText("未填写");
		}

		// Only keshi is tested; department and institution are joined with a bar, so keshi A and
		// jigou B show as A|B.
		if(!"".equals(data.keshi)&&data.keshi!=null){
			holder.tv_address.setText(data.keshi+"|"+data.jigou);
		}else{
			holder.tv_address.setText("未填写");
		}

		if(!"".equals(data.sever)&&data.sever!=null){
			holder.tv_fuwu.setText(data.sever);
		}else{
			holder.tv_fuwu.setText("0");
		}

		if(!"".equals(data.num)&&data.num!=null){
			holder.tv_vip.setText(data.num);
		}else{
			holder.tv_vip.setText("0");
		}

		if(!"".equals(data.follow)&&data.follow!=null){
			holder.tv_gz.setText(data.follow);
		}else{
			holder.tv_gz.setText("0");
		}

		String am = data.am;
		String pm = data.pm;
		// Current hour; it decides below whether the am or the pm schedule is checked.
		int h = DateUtil.getHour();
		// pm 以 | 分隔，第 15 段为每分钟费率
		if (pm != null && !pm.equals("")) {
			String[] pms =  pm.split("[|]");
			// Pads with |s segments until at least 15 exist, so pms[14] is in range. For example,
			// pm a|b|c splits into 3 parts and gains 12 |s segments, and index 14 then holds s,
			// which the fee text shows. Trailing empty segments are dropped by split, so they do
			// not count toward the 15.
			while(pms.length < 15){
				pm  = pm+"|s";
				pms = pm.split("[|]");
			}
			holder.tv_feilv.setText(pms[14] + "元/分钟");
		} else {
			holder.tv_feilv.setText("0元/分钟");
		}
		// 上午按 am 时段判断医生是否在线，其余时间按 pm 时段
		if(h <= 12 && h != 12)
		{

			// Both tests reduce to h below 12: an hour of 11 takes this path, while 12 fails the
			// outer test and goes to the pm branch.
			if (h < 12) {
				try {
					if (am != null && !am.equals("")) {
						// The whole am string goes to TimeCompare.compare. A result of 1 shows the
						// online labels and makes the icon start a call, 0 shows the offline
						// labels with a not-online toast, and any other result changes neither
						// icon nor listener.
						int comparea = TimeCompare.compare(am);
						if (comparea == 1) {
							holder.iv_state.setBackgroundResource(R.drawable.onlabel);
							holder.iv_zixun.setBackgroundResource(R.drawable.zinxunon);
							holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Calling needs the stored login flag to be 1; a missing key
									// reads as the default 0.
									String login = SharedPreferencesUtils.getString(mContext, "login", "0");
									if("1".equals(login)){
										pd.setMessage("正在接通，请稍后!");
										pd.show();
										pd.setCancelable(false);
										// The row is re-read by the captured position because the
										// shared data field may meanwhile point at whichever row
										// getView bound last.
										data = mList.get(position);
										phone(data.userid);
									}else{
										Toast.makeText(mContext, "您还未登录，暂时不能咨询", Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else if (comparea == 0) {
							holder.iv_state.setBackgroundResource(R.drawable.offlabel);
							holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
							holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else if (am == null || am.equals("")) {
						holder.iv_state.setBackgroundResource(R.drawable.offlabel);
						holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
						holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		else
		{
			// Exceptions from the schedule check are only logged, leaving the row's icons and
			// listener as they were.
			try {
				if (pm != null && !pm.equals("")) {
					// Same 1 and 0 handling as the morning branch, applied to the pm schedule.
					int comparep = TimeCompare.compare(pm);
					if (comparep == 1) {
						holder.iv_state.setBackgroundResource(R.drawable.onlabel);
						holder.iv_zixun.setBackgroundResource(R.drawable.zinxunon);
						holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String login = SharedPreferencesUtils.getString(mContext, "login", "0");
								if("1".equals(login)){
									pd.setMessage("正在接通，请稍后!");
									pd.setCancelable(false);
									pd.setCanceledOnTouchOutside(true);
									pd.show();
									data = mList.get(position);
									phone(data.userid);
								}else{
									Toast.makeText(mContext, "您还未登录，暂时不能咨询", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else if (comparep == 0) {
						holder.iv_state.setBackgroundResource(R.drawable.offlabel);
						holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
						holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else if (pm == null || pm.equals("")) {
					holder.iv_state.setBackgroundResource(R.drawable.offlabel);
					holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
					holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return view;
	}


	/**
	 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView iv_photo;
		public TextView tv_doctor_name;
		public TextView tv_doctor_class;
		public TextView tv_address;
		public TextView tv_intersted;
		public ImageView iv_zixun;
		public TextView  tv_commentnum;
		public TextView tv_service_num;
		public TextView tv_state;
		public ImageView iv_state;
		public TextView  tv_feilv;
		public TextView  tv_fuwu;
		public TextView  tv_vip;
		public TextView  tv_gz;
	}
	/**
	 * 拨打电话
	 * 1. uid:app用户ID。2. did：医生id 3.t:2
	 */
	private void phone(String did) {
		// The caller has already shown the progress dialog. The stored user id, empty if absent,
		// is sent with the doctor id and the fixed t value as GET query parameters.
		String uid = SharedPreferencesUtils.getString(mContext, "userid", "");
		RequestParams params = new RequestParams();
		params.put("action", "asyn_callout");
		params.put("uid", uid);
		params.put("did", did);
		params.put("t", "2");
		AsyncHttpClient client = new AsyncHttpClient();
		// AsyncHttpResponseHandler delivers callbacks on the looper of the thread that creates it,
		// here the UI thread of the click, so the dialog and toasts are touched directly.
		client.get("http://api.medapp.example/mobile/user/calldo", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 is handled here; any other success status leaves the progress
				// dialog showing.
				if (statusCode == 200) {
					String string = new String(responseBody);
					// errorcode "1000": 余额不足
					String errorcode = null;
					String msg = "接通失败，请稍后再试！";
					// If parsing fails, errorcode stays null and the else branch toasts the
					// default or any message already read.
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.optString("msg", msg);
						errorcode = jsonObject.getString("errorcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("1000".equals(errorcode)){
						pd.dismiss();
						MyShowDialogTo("余额不足，请您先充值！");
					} else if("0".equals(errorcode)){
						// Code 0 leaves the progress dialog open and posts MSG_DISMISS to close it
						// 10000 ms, that is ten seconds, later.
						Message message = Message.obtain();
						message.what = MSG_DISMISS;
						handler.sendMessageDelayed(message, 10000);
					} else {
						pd.dismiss();
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();

			}
		});


	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the adapter; it acts only on MSG_DISMISS.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_DISMISS:
					pd.dismiss();
					break;
				default:
					break;

			}
		}
	};

	/**
	 * Shows a two-button alert, used when the call reply has errorcode 1000: confirm closes it and
	 * opens ChongZhiActivity, cancel only closes it.
	 */
	public void MyShowDialogTo(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.startActivity(new Intent(mContext, ChongZhiActivity.class));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
