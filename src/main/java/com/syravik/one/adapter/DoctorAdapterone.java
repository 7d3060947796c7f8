/*
 * Fills doctor list rows from KeshiDoctorBean.DoctorData entries with picture, name, bracketed
 * title, specialty, office and hospital, two counts, per-minute price and an online badge. Each
 * row's consult button gets a fresh listener on every bind. When the doctor is online, a tap shows
 * the shared progress dialog and calls phone(), whose response either closes the dialog, defers
 * closing through the handler, or opens the top-up prompt in MyShowDialogTo. Otherwise a tap
 * launches ConsultPhoneApplyActivity with the doctor's details. The data field is shared across
 * rows, so listeners fetch their own row by position before use.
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
import com.syravik.one.activity.consult.ConsultPhoneApplyActivity;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.bean.KeshiDoctorBean;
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

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same doctor row adapter as DoctorAdapter: every status other than "1" is treated as offline.
 */
public class DoctorAdapterone extends BaseAdapter {
	private Context mContext;
	private List<KeshiDoctorBean.DoctorData> mList;
	/**
	 * Shared across all rows. getView sets it for the row being bound, and each click handler
	 * resets it from mList before reading any field.
	 */
	private KeshiDoctorBean.DoctorData data;
	private Activity activity;
	/**
	 * Message code the handler reacts to by dismissing the progress dialog.
	 */
	protected static final int MSG_DISMISS = 10;
	/**
	 * A single dialog reused by every consult click; it is created once, against the adapter's
	 * context.
	 */
	private ProgressDialog pd;
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	public DoctorAdapterone(Context context, List<KeshiDoctorBean.DoctorData> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		// Throws ClassCastException unless the supplied context is an Activity.
		this.activity=(Activity)context;
		pd = new ProgressDialog(mContext);
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Only a LinearLayout convertView is reused with its tagged holder. Otherwise the row
		// layout is inflated, its views are found once, and the holder is stored as the tag for
		// later reuse.
		if (convertView != null && convertView instanceof LinearLayout) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.activity_tao_item, null);
			holder = new ViewHolder();
			holder.iv_photo = (XCRoundRectImageView) view
					.findViewById(R.id.iv_photo);
			holder.iv_zixun = (ImageView) view.findViewById(R.id.iv_zixun);
			holder.tv_doctor_name = (TextView) view
					.findViewById(R.id.tv_doctor_name);
			holder.tv_doctor_class = (TextView) view
					.findViewById(R.id.tv_doctor_class);
			holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			holder.tv_intersted = (TextView) view.findViewById(R.id.tv_intersted);
			holder.tv_commentnum = (TextView) view
					.findViewById(R.id.tv_commentnum);
			holder.tv_service_num = (TextView) view
					.findViewById(R.id.tv_service_num);
			holder.iv_state=(ImageView)view.findViewById(R.id.iv_state);
			holder.tv_feilv = (TextView) view.findViewById(R.id.tv_feilv);

			view.setTag(holder);

		}
		data = mList.get(position);
		String path=data.userpic;

		// Null or empty path shows the default picture; otherwise the name is appended to the
		// upload folder URL.
		if (!"".equals(path)&&path!=null){//获取icon图片
			final XCRoundRectImageView iv_myicon=holder.iv_photo;
			// A load failure sets the default drawable as background, and a successful non-null
			// bitmap is placed on the captured image view.
			myImageloader.displayImage("http://www.clinic.example/public/upfile/file/"+path, holder.iv_photo, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					iv_myicon.setBackgroundResource(R.drawable.def);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap!=null){
						iv_myicon.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});

		}else {
			// Stops any load still pending for this recycled image view, so it cannot overwrite
			// the cleared default picture.
			myImageloader.cancelDisplayTask(holder.iv_photo);
			holder.iv_photo.setImageDrawable(null);
			holder.iv_photo.setBackgroundResource(R.drawable.def);
		}
		// Null or empty name, title, specialty and office show a placeholder text, while the
		// counts show 0.
		if(!"".equals(data.name)&&data.name!=null){//姓名
			holder.tv_doctor_name.setText(data.name);
		}else {
			holder.tv_doctor_name.setText("未填写");
		}

		if(!"".equals(data.position)&&data.position!=null){//职称
			// A title value A is displayed as [A].
			holder.tv_doctor_class.setText("["+data.position+"]");
		}else {
			holder.tv_doctor_class.setText("未填写");
		}
		if(!"".equals(data.spec)&&data.spec!=null){//专长
			holder.tv_intersted.setText(data.spec);
		}else {
			holder.tv_intersted.setText("未填写");
		}
		// The branch depends on offname alone; hosname is joined after " | " without its own
		// check.
		if(!"".equals(data.offname)&&data.offname!=null){
			holder.tv_address.setText(data.offname+" | "+data.hosname);
		}else {
			holder.tv_address.setText("未填写");
		}
		if(!"".equals(data.memnum)&&data.memnum!=null){
			holder.tv_commentnum.setText(data.memnum+"");
		}else {
			holder.tv_commentnum .setText("0");
		}
		if(!"".equals(data.follownum)&&data.follownum!=null){
			holder.tv_service_num.setText(data.follownum);
		}else {
			holder.tv_service_num.setText("0");
		}
		// The price gets a per-minute suffix, so a price of 5 shows as 5元/分钟; null or empty shows
		// 0元/分钟.
		if(data.price!=null&&!"".equals(data.price)){//费率
			holder.tv_feilv.setText(data.price+"元/分钟");
		}else {
			holder.tv_feilv.setText("0元/分钟");
		}

		// Each bind replaces the listener, so a recycled row always calls for the position it
		// currently shows.
		if("1".equals(data.isonline)){//是否在线
			holder.iv_state.setBackgroundResource(R.drawable.onlabel);
			holder.iv_zixun.setBackgroundResource(R.drawable.zinxunon);
			holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pd.setMessage("正在接通，请稍后!");
					// Back may cancel the dialog during the request, while outside touches are
					// ignored.
					pd.setCancelable(true);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					// Fetches this row again by position, because the shared data field may hold
					// another row by click time.
					data = mList.get(position);
					phone(data.userid);
				}
			});
		}else {
			holder.iv_state.setBackgroundResource(R.drawable.offlabel);
			holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
			holder.iv_zixun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// After the offline toast, the consult-application screen is opened with this
					// row's name, picture, title, office, price, hospital and userid.
					Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext,
							ConsultPhoneApplyActivity.class);
					data = mList.get(position);
					intent.putExtra("name", data.name);
					intent.putExtra("userpic",data.userpic);
					intent.putExtra("position", data.position);
					intent.putExtra("offname", data.offname);
					intent.putExtra("price", data.price);
					intent.putExtra("hosname", data.hosname);
					intent.putExtra("userid", data.userid);
					mContext.startActivity(intent);
				}
			});

		}


		return view;
	}

	@Override
	public int getCount() {

		// The row count equals the list size.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was supplied instead of indexing into it.
		if(mList != null){
			return mList.get(position);
		}
		else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the row id, which is not stable across reordering.
		return position;
	}

	/**
	 * Holds the looked-up child views of an inflated row so that rebinding reuses them.
	 */
	public class ViewHolder {
		public XCRoundRectImageView iv_photo;
		public ImageView iv_zixun;
		public TextView tv_doctor_name;
		public TextView tv_state;
		public TextView tv_commentnum;
		public TextView tv_doctor_class;
		public TextView tv_address;
		public TextView tv_intersted;
		public TextView tv_service_num;
		public TextView tv_feilv;
		public ImageView iv_state;
	}

	/**
	 * With no Looper argument it binds to the constructing thread's looper. MSG_DISMISS is the
	 * only case and dismisses the shared dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DISMISS:
					pd.dismiss();
					break;
			}
		}

	};
	/**
	 * 接通电话
	 *
	 */
	private void phone(String did) {
		// Reads the caller's userid and token from shared preferences, using an empty string when
		// either is absent.
		String uid= SharedPreferencesUtils.getString(mContext, "userid", "");
		String token = SharedPreferencesUtils.getString(mContext, "token", "");
		RequestParams params = new RequestParams();
		params.put("uid", uid);//用户ID
		params.put("did", did);
		// t carries the constant 2 on every request.
		params.put("t", "2");
		params.put("token", token);
		// 1创建一个异步请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 2 发起Post请求提交数据到服务器
		client.post("https://api.clinic.example/mobile/user/calldo_301",
				params, new AsyncHttpResponseHandler() {
					// 3获取服务器返回的数据
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						if(statusCode==200)
						{
							// Converts the body using the platform default charset.
							String result = new String(responseBody);
							// Remains null when parsing fails or the key is absent, matching
							// the last branch.
							String errorcode=null;
							String msg = "接通失败，请稍后再试！";
							try {
								JSONObject jsonobject = new JSONObject(result);
								// When msg is missing the fallback stays. A missing errorcode
								// makes getString throw, which the catch absorbs.
								msg = jsonobject.optString("msg", msg);
								errorcode = jsonobject.getString("errorcode");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// "1000" closes the dialog and prompts a top-up; other codes close it
							// and show the server's message; non-200 statuses leave the dialog
							// for the user to cancel.
							if("1000".equals(errorcode)){
								pd.dismiss();
								MyShowDialogTo("余额不足，请您先充值！");
							}else if("0".equals(errorcode)){
								// Code 0 leaves the dialog showing and schedules MSG_DISMISS
								// 10*1000 = 10000 ms later.
								Message message = Message.obtain();
								message.what=MSG_DISMISS;
								handler.sendMessageDelayed(message, 10*1000);
							}else{
								pd.dismiss();
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}

					// 4断网或服务器走丢则运行
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// On connection failure or an error status the dialog is closed and a
						// network-failure toast shown.
						pd.dismiss();
						Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();

					}
				});
	}
	/**
	 * Builds a titled alert with the given text. Confirm closes it and starts ChongZhiActivity,
	 * and cancel just closes it. phone() shows it for errorcode 1000.
	 */
	public void MyShowDialogTo(String message) {
		//创建构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(
				"提示").setMessage(message);
		//监听确定
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.startActivity(new Intent(mContext, ChongZhiActivity.class));
			}
		});
		//监听否认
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
