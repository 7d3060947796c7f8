/*
 * Builds swipeable patient rows showing a rounded avatar, name, diagnosis, time added, a masked
 * phone number and treatment info, with placeholder text for empty fields. Tapping the row or the
 * call button opens a confirmation dialog; confirming runs phone(), which posts a call request and
 * reacts to the returned errorcode. The SMS button opens SmsSuifangActivity with the patient's
 * mobile, name and diagnosis. The data field is shared by all of this: each fillValues and each
 * click handler reassigns it, and phone() reads whichever patient it holds.
 */
package com.syravik.one.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.users.SmsSuifangActivity;
import com.syravik.one.bean.PatientManagerBean;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.ImageUtil;
import com.syravik.one.utils.MyDateUtils;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zlistview.adapter.BaseSwipeAdapter;
import com.zlistview.enums.DragEdge;
import com.zlistview.enums.ShowMode;
import com.zlistview.listener.SwipeListener;
import com.zlistview.view.ZSwipeItem;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientManageAdapter extends BaseSwipeAdapter{

	private Activity context;
	private List<PatientManagerBean.PatientData> mList;
	/**
	 * Current patient, overwritten by every fillValues call as rows bind. Click handlers must
	 * re-read mList before any dialog or request that uses it.
	 */
	private PatientManagerBean.PatientData data;
	/**
	 * Created in the constructor. The delayed MSG_DISMISS message dismisses this field's dialog,
	 * not the local one in phone().
	 */
	private ProgressDialog pd;

	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance()
			.getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	
	public PatientManageAdapter(Activity context,List<PatientManagerBean.PatientData> mList) {
		this.mList = mList;
		this.context = context;
		pd = new ProgressDialog(context);
	}

	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates into parent without attaching, so the item keeps the parent's layout params.
		return context.getLayoutInflater().inflate(R.layout.patient_manage_item, parent,false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		
		
		final ImageView iv_patient_photo = (ImageView)convertView.findViewById(R.id.iv_patient_photo);
		TextView tv_patient_name = (TextView)convertView.findViewById(R.id.tv_patient_name);
		TextView tv_patient_zheng = (TextView)convertView.findViewById(R.id.tv_patient_zheng);
		TextView tv_patient_time = (TextView)convertView.findViewById(R.id.tv_patient_time);
		TextView tv_patient_phonenum = (TextView)convertView.findViewById(R.id.tv_patient_phonenum);
		TextView tv_patient_detail = (TextView)convertView.findViewById(R.id.tv_patient_detail);
		

		data = mList.get(position);
		String path = data.userpic;
		// A non-empty path is treated as a file name relative to the server's upload folder. The
		// loaded bitmap is rounded with radius 10 before display.
		if (!"".equals(path)&&path!=null){
			myImageloader.displayImage("http://www.clinic.example/public/upfile/file/"+path, iv_patient_photo, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
			
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								if (loadedImage!=null){
									Bitmap roundBitmap = ImageUtil.toRoundCorner(loadedImage, 10);
									iv_patient_photo.setImageBitmap(roundBitmap);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
			
							}
						});
		}else{
			// The placeholder is cast to BitmapDrawable, so R.drawable.def must be a bitmap
			// resource or this cast throws.
			Drawable drawable = context.getResources().getDrawable(R.drawable.def);
			BitmapDrawable bd = (BitmapDrawable)drawable;   
			Bitmap bm = bd.getBitmap();
			Bitmap roundBitmap = ImageUtil.toRoundCorner(bm, 10);
			iv_patient_photo.setImageBitmap(roundBitmap);
		}
		if (data.truename!=null&&!"".equals(data.truename)){
			tv_patient_name.setText(data.truename);
		}else if (data.truename==null||"".equals(data.truename)){
			tv_patient_name.setText("患者姓名");
		}
		if (data.zhenduan!=null&&!"".equals(data.zhenduan)){
			tv_patient_zheng.setText(data.zhenduan);
		}else if (data.zhenduan==null||"".equals(data.zhenduan)){
			tv_patient_zheng.setText("未填写");
		}
		
		// addtime is in seconds; multiplying by 1000L does the arithmetic in long, so
		// 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
		String time = MyDateUtils.getDateToString(data.addtime*1000L);
		tv_patient_time.setText(time);
		// Numbers of at least 11 characters keep characters 0–2 and 7–10, so "abcdefghijk" shows
		// as "abc****hijk". Shorter values and the literal "(null)" are shown as they are.
		if (data.mobile!=null&&data.mobile.length()>=11&&!"(null)".equals(data.mobile)){
			String phone1 = data.mobile.substring(0, 3);
			String phone2 = data.mobile.substring(7, 11);
			String phone = phone1+"****"+phone2;
			tv_patient_phonenum.setText(phone);
		}else{
			tv_patient_phonenum.setText(data.mobile);
		}
		
		if (data.zhiliao!=null&&!"".equals(data.zhiliao)){
			tv_patient_detail.setText(data.zhiliao);
		}else if (data.zhiliao==null||"".equals(data.zhiliao)){
			tv_patient_detail.setText("暂无治疗信息，点击可查看详情");
		}
		ImageButton iv_sms = (ImageButton)convertView.findViewById(R.id.iv_sms);
		ImageButton iv_call = (ImageButton)convertView.findViewById(R.id.iv_call);
		
		 // Dragging from the right edge pulls out the SMS and call buttons. The listener's
		 // callbacks are all empty.
		 swipeItem.setShowMode(ShowMode.PullOut);
		 swipeItem.setDragEdge(DragEdge.Right);
		 swipeItem.addSwipeListener(new SwipeListener() {
			@Override
			public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
				
			}
			
			@Override
			public void onStartOpen(ZSwipeItem layout) {
				
			}
			
			@Override
			public void onStartClose(ZSwipeItem layout) {
				
			}
			
			@Override
			public void onOpen(ZSwipeItem layout) {
				
			}
			
			@Override
			public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				
			}
			
			@Override
			public void onClose(ZSwipeItem layout) {
				
			}
		});
		 
		 // Selecting the row asks for confirmation, then refreshes the list and closes this row's
		 // swipe menu.
		 ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				data = mList.get(position);
				MyShowDialog("是否接通电话？");
		     	notifyDataSetChanged();
		     	swipeItem.close();
			}
		});
		 
		//拨打电话
		 iv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					data = mList.get(position);
					MyShowDialog("是否接通电话？");
				}
			});
			//发短信
			iv_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					data = mList.get(position);
					Intent intent = new Intent(context,SmsSuifangActivity.class);
					intent.putExtra("mobile", data.mobile);
					intent.putExtra("truename", data.truename);
					intent.putExtra("zhenduan", data.zhenduan);
					context.startActivity(intent);
				}
			});
		
	}
	
	
	/**
	 * 弹出拨号对话框
	 */
	public void MyShowDialog(String msg) {
		// Snapshots the chosen patient, because data may be overwritten by rows binding while the
		// dialog is open. Confirming restores it so phone() sends the right patient.
		final PatientManagerBean.PatientData row = data;
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				data = row;
				phone();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * 直接拨打电话
	 */
	
	private void phone() {
		// A separate progress dialog for this call attempt, dismissed in onFailure and in each
		// errorcode branch.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在接通，请稍后！");
		pd.show();
		String uid = SharedPreferencesUtils.getString(context, "userid", "");
		String token = SharedPreferencesUtils.getString(context, "token", "");
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// Sends the patient's userid, zhenduan and truename as did, z and n, along with the stored
		// uid and token.
		params.put("did", data.userid);
		params.put("z", data.zhenduan);
		params.put("n", data.truename);
		params.put("token", token);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.clinic.example/mobile/user/callphone", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0==200){
					String datastring = new String(arg2);
					Log.e("datastring", datastring);
					// errorcode starts null and msg starts with a default text. optString runs
					// before getString, so a reply without "errorcode" keeps the server msg,
					// leaves errorcode null and falls to the toast branch.
					String errorcode = null;
					String msg = "接通失败，请稍后再试！";
					try {
						JSONObject jsonObject = new JSONObject(datastring);
						msg = jsonObject.optString("msg", msg);
						errorcode = jsonObject.getString("errorcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// "1000" opens the recharge prompt. "0" posts MSG_DISMISS to fire 10000 ms
					// later, and any other code toasts msg.
					if ("1000".equals(errorcode)){
						pd.dismiss();
						MyShowDialogTo("余额不足，请您先充值！");
					}else if ("0".equals(errorcode)){
						pd.dismiss();
						Message message = Message.obtain();
						message.what = MSG_DISMISS;
						handler.sendMessageDelayed(message, 10000);
						
						
					}else{
						pd.dismiss();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				pd.dismiss();
				Toast.makeText(context, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
	protected static final int MSG_DISMISS = 10;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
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
	 * 弹出充值对话框
	 */
	public void MyShowDialogTo(String msg) {
		// Confirming opens ChongZhiActivity; cancelling only closes the dialog.
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//充值余额
				context.startActivity(new Intent(context, ChongZhiActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
