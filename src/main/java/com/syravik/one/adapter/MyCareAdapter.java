/*
 * Binds a list of doctor records to rows that show the photo, name, title, department and
 * hospital, specialty, counts and per-minute rate, and wires each row's icons to network actions.
 * getView fills a row through a ViewHolder kept in the view's tag. The state icon calls noCare,
 * which posts an unfollow request and drops the row on success. The consult icon either starts a
 * call through phone or, for an offline doctor, opens an apply screen. One ProgressDialog and the
 * data field are shared by every row, and the handler delays that dialog's dismissal after a call
 * is accepted.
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

public class MyCareAdapter extends BaseAdapter{

	private Context mContext;
	private List<KeshiDoctorBean.DoctorData > mList;
	/**
	 * Scratch reference to a row's record that getView and the click listeners overwrite, so the
	 * listeners reread mList.get(position) instead of relying on its current value.
	 */
	private KeshiDoctorBean.DoctorData data;
	/**
	 * A single progress dialog shared by all rows; each consult tap reuses it, and phone or the
	 * handler dismisses it.
	 */
	private ProgressDialog pd;
	private Activity activity;
	DisplayImageOptions defaultOptions=ImageLoaderHelper.getInstance().getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	/**
	 * Message code that the handler answers by dismissing the progress dialog.
	 */
	protected static final int MSG_DISMISS=10;

	public MyCareAdapter(Context mContext, List<KeshiDoctorBean.DoctorData > mList) {
		this.mContext = mContext;
		this.mList = mList;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		activity=(Activity) mContext;
		pd = new ProgressDialog(mContext);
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
	 * Caches a row's child views so a reused row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	public class ViewHolder {
		/**用户头像*/
		public XCRoundRectImageView iv_photo;
		/**咨询图标 */
		public ImageView iv_zixun;
		/**医生姓名 */
		public TextView tv_doctor_name;
		/**医生职位 */
		public TextView tv_doctor_class;
		public TextView tv_address;
		/**专长领域 */
		public TextView tv_intersted;
		/**患者评价 */
		public TextView tv_commentnum;
		/**服务人数*/
		public TextView tv_service_num;
		public ImageView iv_state; 
		public TextView tv_state;
		/**费率*/
		public TextView tv_feilv;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;

		// Only a recycled LinearLayout is reused, and its holder is read back from the tag set
		// when it was inflated.
		if (convertView != null && convertView instanceof LinearLayout) {
			view =convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.activity_care_item, null);

			holder = new ViewHolder();
			holder.iv_photo=(XCRoundRectImageView) view.findViewById(R.id.iv_photo);
			holder.iv_zixun = (ImageView) view.findViewById(R.id.iv_zixun);
			holder.tv_doctor_name=(TextView) view.findViewById(R.id.tv_doctor_name);
			holder.tv_doctor_class=(TextView) view.findViewById(R.id.tv_doctor_class);
			holder.tv_address=(TextView) view.findViewById(R.id.tv_address);
			holder.tv_intersted=(TextView) view.findViewById(R.id.tv_intersted);
			holder.tv_commentnum=(TextView) view.findViewById(R.id.tv_commentnum);
			holder.tv_service_num=(TextView) view.findViewById(R.id.tv_service_num);
			holder.iv_state=(ImageView)view. findViewById(R.id.iv_state);
			holder.tv_feilv=(TextView) view.findViewById(R.id.tv_feilv);
			view.setTag(holder);
		}
		data = mList.get(position);
		//取消关注
		holder.iv_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the record up by the position captured at bind time and passes the object
				// itself, so noCare can remove it by identity.
				noCare(mList.get(position).userid, mList.get(position));
			}
		});
		String image=data.userpic;
		// A null or empty picture name takes the else branch; otherwise the name is appended to
		// the upload folder URL.
		if(!"".equals(image)&&image!=null){
			final XCRoundRectImageView iv_myicon=holder.iv_photo;
			myImageloader.displayImage("http://www.clinic.example/public/upfile/file/"+image, holder.iv_photo, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On a failed load the default drawable is shown as the view's background.
					iv_myicon.setBackgroundResource(R.drawable.def);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(null!=loadedImage){
						iv_myicon.setImageBitmap(loadedImage);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			// Cancelling the pending load stops an earlier request for this recycled view from
			// filling in another doctor's photo after the reset.
			myImageloader.cancelDisplayTask(holder.iv_photo);
			holder.iv_photo.setImageDrawable(null);
			holder.iv_photo.setBackgroundResource(R.drawable.def);
		}
		//名字
		if(!"".equals(data.name)&&data.name!=null){
			holder.tv_doctor_name.setText(data.name);
		}else {
			holder.tv_doctor_name.setText("未填写");
		}
		//职称
		if(!"".equals(data.position)&&data.position!=null){
			holder.tv_doctor_class.setText("["+data.position+"]");
		}else {
			holder.tv_doctor_class.setText("未填写");
		}
		//专长领域
		if(!"".equals(data.spec)&&data.spec!=null){
			holder.tv_intersted.setText(data.spec);
		}else {
			holder.tv_intersted.setText("未填写");
		}
		//科室 | 医院
		if(!"".equals(data.Offname)&&data.Offname!=null){
			// Shown as department, a bar, then hospital, so department A at hospital B reads "A |
			// B"; only the department decides whether the fallback is used.
			holder.tv_address.setText(data.Offname+" | "+data.hosname);
		}else {
			holder.tv_address.setText("未填写");
		}
		//患者评价
		if(!"".equals(data.memnum)&&data.memnum!=null){
			holder.tv_commentnum.setText(data.memnum);
		}else {
			holder.tv_commentnum.setText("0");
		}
		//服务人数
		if(!"".equals(data.follownum)&&data.follownum!=null){
			holder.tv_service_num.setText(data.follownum);
		}else {
			holder.tv_service_num.setText("0");
		}
		//费率
		if(data.price!=null&&!"".equals(data.price)){
			// Appends the per-minute unit, so price "2" shows "2元/分钟"; a missing price shows zero.
			holder.tv_feilv.setText(data.price+"元/分钟");
		}else {
			holder.tv_feilv.setText("0元/分钟");
		}
		//只显示在线和不在线
		if("1".equals(data.isonline)){
			holder.iv_zixun.setBackgroundResource(R.drawable.zinxunon);
			holder.iv_zixun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The dialog stays up until phone's response handling or the delayed handler
					// message dismisses it; touching outside cannot close it, but the back key
					// can.
					pd.setMessage("正在接通，请稍后!");
					pd.setCancelable(true);
					pd.setCanceledOnTouchOutside(false);// 使触摸屏幕无法取消弹窗等待
					pd.show();
					data = mList.get(position);
					phone(data.userid);
				}
			});
		}else{
			//不在线
			holder.iv_zixun.setBackgroundResource(R.drawable.zixunoff);
			holder.iv_zixun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An offline doctor gets a toast and then the apply screen, which receives the
					// doctor's fields as extras, with userid naming the target doctor.
					Toast.makeText(mContext, "当前医生不在线", Toast.LENGTH_SHORT).show();
					Intent intent  = new Intent(mContext,ConsultPhoneApplyActivity.class);
					data = mList.get(position);
					intent.putExtra("name", data.name);
					intent.putExtra("userpic", data.userpic);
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
	private void noCare (final String userid,final KeshiDoctorBean.DoctorData row){
		// Sends the logged-in user's id and token from shared preferences together with the
		// doctor's id; missing values are sent as empty strings.
		String userId = SharedPreferencesUtils.getString(mContext, "userid", "");
		String token = SharedPreferencesUtils.getString(mContext, "token", "");
		RequestParams params = new RequestParams();
		params.put("id",userId);
		params.put("did",userid);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(50000);
		client.post("https://api.clinic.example/mobile/manage/follow", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg0==200){
					String string = new String (arg2);
					try {
						JSONObject jsonObject = new JSONObject(string);
						// The msg value is unused, but if the key is absent this throws, and the
						// catch skips the removal.
						jsonObject.getString("msg");
						String status = jsonObject.getJSONObject("data").getString("status");
						// Only status "0" counts as success; any other status or malformed JSON
						// leaves the list unchanged and shows no message.
						if("0".equals(status)){
							Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
							// Removing by object rather than by index still works after earlier
							// removals have shifted positions, and notifyDataSetChanged rebinds
							// the rows so their listeners capture the new positions.
							mList.remove(row);
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();	
			}
		});
	}
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DISMISS:
				pd.dismiss();
				break;
			}
		};
	};
	/**
	 * Asks the server to call doctor did, with t set to "2"; the reply decides how the progress
	 * dialog opened by the click ends.
	 */
	private void phone(String did) {
		String uid = SharedPreferencesUtils.getString(mContext, "userid", "");
		String token = SharedPreferencesUtils.getString(mContext, "token", "");
		RequestParams params = new RequestParams();
		
		params.put("uid", uid);
		params.put("did", did);
		params.put("t", "2");
		params.put("token", token);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.post("http://api.clinic.example/mobile/user/calldo_301", params, new AsyncHttpResponseHandler() { 
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String json = new String(arg2);
					String errorcode = null;
					String msg = "接通失败，请稍后再试！";
					try {
						JSONObject jsonObject = new JSONObject(json);
						// msg keeps its default when the key is absent; a missing errorcode throws
						// and leaves errorcode null, so the last branch shows msg.
						msg = jsonObject.optString("msg", msg);
						errorcode = jsonObject.getString("errorcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Code "1000" means the balance is too low and offers the recharge prompt; "0"
					// keeps the progress dialog for 10000 ms before the handler dismisses it; any
					// other code dismisses the dialog at once and shows msg.
					if("1000".equals(errorcode)){
						pd.dismiss();
						MyShowDialogTo("余额不足，请您先充值！");
					}else if("0".equals(errorcode)){
						android.os.Message message = Message.obtain();
						message.what =MSG_DISMISS;
						handler.sendMessageDelayed(message, 10000);
					}else{
						pd.dismiss();
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					// A success callback with a status other than 200 is treated as a failed call.
					pd.dismiss();
					Toast.makeText(mContext, "接通失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				pd.dismiss();
				Toast.makeText(mContext, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}

		});
	}
	/**
	 * Shows a prompt with msg whose confirm button closes it and opens the recharge screen, while
	 * the cancel button only closes it.
	 */
	public void MyShowDialogTo(String msg) {
		AlertDialog.Builder MyDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg);
		MyDialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext, ChongZhiActivity.class);
						mContext.startActivity(intent);
					}
				});
		MyDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		MyDialog.create().show();
	}
}
