/*
 * Lets the user pick patients from a server list and passes the picked ones to the bulk SMS
 * screen. onCreate shows a progress dialog and posts the stored uid and token. A status "1" reply
 * is parsed by processData into mMenus, which MyAdapter shows as rows with checkboxes. Each row's
 * checked state lives on its PatientData item; taps toggle it, and all and cancel set it in bulk.
 * ok collects the checked items into three index-aligned lists and starts SmsQunfaActivity.
 */
package com.syravik.one.activity.users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.R;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsActivity extends MyBaseActivity {
	
	
	private ListView lv_qunfa;
	private Handler mHandler;
	private PatientManagerBean patientManageBean;
	/**
	 * Scratch field that getView overwrites for each row it binds.
	 */
	private PatientManagerBean.PatientData data;
	private ProgressDialog pd;
	
	private MyAdapter adapter;
	private int pageIndex = 1;
	private List<PatientManagerBean.PatientData> mMenus = new ArrayList<PatientManagerBean.PatientData>();
	DisplayImageOptions defaultOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
	private ImageLoader myImageloader = ImageLoader.getInstance();
	
	/**
	 * Holds the most recently tapped item and is overwritten on each click.
	 */
	private PatientManagerBean.PatientData item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qunfasms);
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();
		lv_qunfa = (ListView) findViewById(R.id.lv_qunfa);
		getNewData();
		mHandler = new Handler();
		
		// A tap flips the item's flag, then sets the tapped row's checkbox directly through its
		// ViewHolder tag, so no full refresh is needed. getView restores the same state when rows
		// are recycled.
		lv_qunfa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 item = mMenus.get(position);
				if(item.isChecked()){
					item.setChecked(false);
				}else{
					item.setChecked(true);
				}
				ViewHolder tag = (ViewHolder) view.getTag();
				if(item.isChecked()){
					tag.cb_checked.setChecked(true);
				}else{
					tag.cb_checked.setChecked(false);
				}
			}
		}); 
	}
	private void getNewData() {
		String userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("token", token);
		params.put("key", "");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.clinic.example/mobile/manage/patient", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					String msg = null;
					String status = null;
					// If the body is not JSON, msg and status stay null, so the else branch below
					// runs and dismisses the dialog.
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Only status "1" loads the list. Any other status dismisses the progress
					// dialog and shows the server's msg.
					if ("1".equals(status)) {
						processData(string);
						pd.dismiss();
					} else {
						pd.dismiss();
						toast(msg);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	/**
	 * Appends every parsed item to mMenus. The adapter is given mMenus itself, so later additions
	 * show up after notifyDataSetChanged. A null bean adds nothing, but the adapter is still
	 * created and shows an empty list.
	 */
	protected void processData(String result) {
		patientManageBean = GsonUitls.json2Bean(result, PatientManagerBean.class);
		if (patientManageBean != null) {
			for (PatientManagerBean.PatientData item : patientManageBean.data) {
				mMenus.add(item);
			}
		}
		if (adapter == null) {
			adapter = new MyAdapter(getApplicationContext(), mMenus);
			lv_qunfa.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	public class MyAdapter extends BaseAdapter{

		private List<PatientManagerBean.PatientData> mList;
		
		public MyAdapter(Context context, List<PatientManagerBean.PatientData> mMenus) {
			this.mList = mMenus;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view;
			// Recycled rows reuse the ViewHolder stored as their tag. New rows inflate the layout
			// and store one, and the item click handler also reads that tag.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.send_sms_item, null);
				holder = new ViewHolder();
				holder.iv_patient_photo = (ImageView) view.findViewById(R.id.iv_patient_photo);
				holder.tv_patient_name = (TextView) view.findViewById(R.id.tv_patient_name);
				holder.tv_patient_zheng = (TextView) view.findViewById(R.id.tv_patient_zheng);
				holder.tv_patient_phonenum = (TextView) view.findViewById(R.id.tv_patient_phonenum);
				holder.tv_patient_detail = (TextView) view.findViewById(R.id.tv_patient_detail);
				holder.cb_checked = (CheckBox) view.findViewById(R.id.cb_checked);
				view.setTag(holder);
			}
			
			data = mList.get(position);
			
			String path = data.userpic;

			// A non-empty picture name is loaded from the upload folder URL. Otherwise the default
			// drawable is set, so a recycled row does not keep the previous picture.
			if (!"".equals(path) && path != null) {
				final ImageView iv_myicon = holder.iv_patient_photo;
				myImageloader.displayImage("http://www.clinic.example/public/upfile/file/" + data.userpic,
						holder.iv_patient_photo, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								if (bitmap != null) {
									iv_myicon.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			} else {
				holder.iv_patient_photo.setImageResource(R.drawable.def);
			}
			// Null or empty names, diagnoses and treatment texts fall back to fixed placeholder
			// strings.
			if (data.truename != null && !"".equals(data.truename)) {
				holder.tv_patient_name.setText(data.truename);
			} else if (data.truename == null || "".equals(data.truename)) {
				holder.tv_patient_name.setText("患者姓名");
			}
			if (data.zhenduan != null && !"".equals(data.zhenduan)) {
				holder.tv_patient_zheng.setText(data.zhenduan);
			} else if (data.zhenduan == null || "".equals(data.zhenduan)) {
				holder.tv_patient_zheng.setText("未填写");
			}
			// mask the middle digits of the phone number
			if (data.mobile != null && data.mobile.length() >= 11) {
				// Keeps characters 0-2 and 7-10 around four stars, so 12345678901 becomes
				// 123****8901. Characters past index 10 are dropped, and shorter or null numbers
				// are shown as they are.
				String phone1 = data.mobile.substring(0, 3);
				String phone2 = data.mobile.substring(7, 11);
				String phone = phone1 + "****" + phone2;
				holder.tv_patient_phonenum.setText(phone);
			} else {
				holder.tv_patient_phonenum.setText(data.mobile);
			}
			if (data.zhiliao != null && !"".equals(data.zhiliao)) {
				holder.tv_patient_detail.setText(data.zhiliao);
			} else if (data.zhiliao == null || "".equals(data.zhiliao)) {
				holder.tv_patient_detail.setText("暂无治疗信息，点击可查看详情");
			}
			// The checkbox is set from the item on every bind, because a recycled row would
			// otherwise show the state of the row it last held.
			if(data.isChecked()){
				holder.cb_checked.setChecked(true);
			}else{
				holder.cb_checked.setChecked(false);
			}
			return view;
		}

	}
	
	
	
	
	public class ViewHolder {
		public ImageView iv_patient_photo;
		public TextView tv_patient_name;
		public TextView tv_patient_zheng;
		public TextView tv_patient_phonenum;
		public TextView tv_patient_detail;
		public CheckBox cb_checked;
	}
	
	/**
	 * all and cancel have the public void (View) shape of a click handler. Each sets every item's
	 * flag, then refreshes the list only if the adapter exists, which means data has loaded.
	 */
	public void all(View v){
		for(PatientManagerBean.PatientData info:mMenus){
			info.setChecked(true);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	public void cancel(View v){
		for(PatientManagerBean.PatientData info:mMenus){
			info.setChecked(false);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void ok(View v){
		ArrayList<String> phones = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> zhenduans = new ArrayList<String>();
		for(PatientManagerBean.PatientData info:mMenus){
			if(info.isChecked()){
				// Checked items are deduplicated by mobile. A later item with an already collected
				// number is skipped entirely, so names and zhenduans stay index-aligned with
				// phones. Two checked items that share a number yield one entry in each list.
				if(!phones.contains(info.mobile)){
					phones.add(info.mobile);
					if(TextUtils.isEmpty(info.truename)){
						names.add("未填写");
					}else{
						names.add(info.truename);
					}
					
					if(TextUtils.isEmpty(info.zhenduan)){
						zhenduans.add("未填写");
					}else{
						zhenduans.add(info.zhenduan);
					}
				}
			}
		}
		// With nothing checked, only a prompt is shown and no screen is started.
		if(phones.size() == 0){
			toast("请选择要发送短信的用户");
		}else{
			Intent intent = new Intent(getApplicationContext(),SmsQunfaActivity.class);
			intent.putStringArrayListExtra("phone", phones);
			intent.putStringArrayListExtra("name", names);
			intent.putStringArrayListExtra("zhenduan", zhenduans);
			startActivity(intent);
		}
	}
}
