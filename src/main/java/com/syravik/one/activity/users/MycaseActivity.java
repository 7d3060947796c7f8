/*
 * Shows the signed-in user's cases as swipeable pages with a row of indicator dots, and each page
 * can share, delete, open the case album or place a call. onResume builds a fresh layout and calls
 * getNewData, which posts the stored uid and token. When the reply has status "1", processData
 * fills mMenus and, on the first load after a resume, shows the fresh layout and attaches the
 * adapter and dots. mMenus is the shared state read by the request callbacks, by
 * MyViewPagerAdapter for every page and, through its size, by the dot row. A call request reuses
 * pd, which either a callback or the delayed handler message dismisses.
 */
package com.syravik.one.activity.users;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.patient.CaseActivity;
import com.syravik.one.activity.patient.ShareCaseActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.MyCaseBean;
import com.syravik.one.bean.MyCaseBean.CaseData;
import com.syravik.one.utils.DateUtil;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.MyDateUtils;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.utils.TimeCompare;
import com.syravik.one.view.LazyViewPager;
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

public class MycaseActivity extends MyBaseActivity {

	private int result;
	private ViewGroup mainViewGroup = null;//引入布局文件
	private MyViewPagerAdapter adapter;//自定义的PageAdapter，继承自PagerAdapter
	/* 用来引入viewpager轮播*/
	private LazyViewPager view_pager;
	/* 存放病例数据的容器*/
	private List<CaseData> mMenus = new ArrayList<CaseData>();
	private CaseData caseData;
	/**
	 * Message code the handler answers by dismissing pd; phone() posts it 10 seconds after the
	 * server accepts a call request.
	 */
	protected static final int MSG_DISMISS = 10;
	LayoutInflater mInflater;
	/**
	 * 小圆点的容器
	 */
	private LinearLayout llPointGroup;
	/**
	 * 小圆点的数组
	 */
	private ImageView[] mImageViews;
	/**
	 * 小圆点
	 */
	private ImageView point;
	/**
	 * Replaced by a new dialog on each phone tap, so the handler and the phone callbacks dismiss
	 * whichever instance was assigned last.
	 */
	private ProgressDialog pd;
	protected MyCaseBean myCaseBean;
	/**
	 * 添加按钮
	 */
	private ImageView iv_add;
	 private TextView tv_add;

	
	//更新UI的方式，handler
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The Handler is built while the activity object is constructed, so it binds
					// to that thread's looper and runs handleMessage there, where touching pd is
					// allowed.
					switch (msg.what) {
					case MSG_DISMISS:
						pd.dismiss();
						break;

					default:
						break;
					}
				}
			};
			DisplayImageOptions defaultOptions =ImageLoaderHelper.getInstance().getDefaultOptions();
			/**
			 * Shared ImageLoader singleton, used only to load doctor avatars on pages.
			 */
			private ImageLoader myImageloader = ImageLoader.getInstance();
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iv_add and tv_add are found in this first copy of the layout, which stops being shown
		// once processData calls setContentView(mainViewGroup).
		setContentView(R.layout.activity_bingli);
		iv_add = (ImageView)findViewById(R.id.iv_add);
		tv_add = (TextView)findViewById(R.id.tv_add);
	
	}
	/**
	 * 点击添加病例按钮事件
	 * @param v
	 */
	public void add(View v){
		// After AddCase finishes, this activity resumes and onResume reloads the whole list, so a
		// new case appears without extra code here.
		Intent intent = new Intent(getApplicationContext(),AddCase.class);
		startActivity(intent);				
	}

	@Override
	protected void onResume() {
		super.onResume();
		//引入轮播图布局文件
		mInflater = getLayoutInflater();
		// A new, not yet shown copy of the layout is built on each resume; setting adapter to null
		// makes processData show this copy and attach a new adapter, so every reload starts with
		// an empty dot group and a fresh pager.
		mainViewGroup =(ViewGroup) mInflater.inflate(R.layout.activity_bingli,null);
		
		//初始化轮播图控件
		view_pager = (LazyViewPager) mainViewGroup.findViewById(R.id.case_view_pager);
		llPointGroup = (LinearLayout) mainViewGroup.findViewById(R.id.case_ll_point_group);	
		adapter = null;
		
		//清空容器中的所有数据
		mMenus.clear();
		
		//获取数据
		getNewData();
	}
	
	private void getNewData() {
		RequestParams params = new RequestParams();
		// Missing preference values are sent as empty strings rather than being left out.
		String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		params.put("uid", uid);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.clinic.example/mobile/manage/mycase", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only HTTP 200 is handled; other success codes are ignored. If either key is
				// missing, getString throws, status stays null and the else branch toasts msg,
				// which may then be null.
				if (arg0 == 200) {
					String string = new String(arg2);
					Log.e("string",string);
					String msg = null;
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("1".equals(status)) {
						processData(string);
					}else {
						toast(msg);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				toast("连接网络失败，请检查网络！");			
			}
		});
	}

	/**
	 * Rebuilds mMenus from MyCaseBean.data; a null bean leaves the list empty and gives a pager
	 * with no pages. Example: three cases give three pages and three dots, the first one enabled.
	 */
	protected void processData(String result) {
		//清空容器中的所有数据
		mMenus.clear();
		myCaseBean = GsonUitls.json2Bean(result, MyCaseBean.class);//自定义的实体类
		if (myCaseBean != null) {
			for (CaseData item : myCaseBean.data) {
				mMenus.add(item);
			}
		}
		//如果adapter为空，就初始化
		if (adapter == null) {
			//设置显示当前布局文件
			setContentView(mainViewGroup);
			
			//初始化PageAdapter
			adapter = new MyViewPagerAdapter();
			
			// setAdapter comes before initPoint so the page listener is attached to a pager that
			// already has pages.
			view_pager.setAdapter(adapter);
			
			initPoint(mMenus.size());
		}else {
			//刷新PageAdapter的数据
			adapter.notifyDataSetChanged();			
		}

	}
	
	

	
	/**
	 * 初始化轮播小圆点
	 * @param count 小圆点数量
	 */
	private void initPoint(int count) {
		// A count of zero makes an empty array: no dots are added, but the listener is still
		// installed.
		mImageViews = new ImageView[count];

		for (int i = 0; i < mImageViews.length; i++) {
			point = new ImageView(this);
			//设置背景图片
			point.setBackgroundResource(R.drawable.point_bg);
			//设置布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
			params.rightMargin = 5;
			point.setLayoutParams(params);
			//设置圆点图片和内容之间的间距
			point.setPadding(20, 0, 20, 0);
			
			// The enabled flag marks the current dot; only index 0 starts enabled, matching the
			// pager's first page.
			if (i==0) {
				point.setEnabled(true);//被选中的圆点
			}else {
				point.setEnabled(false);//未被选中的圆点
			}
			mImageViews[i] = point;
			llPointGroup.addView(mImageViews[i]);
		}
		//给ViewPager设置监听事件
		view_pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Enables only the dot at the selected index. Example: with three pages, selecting
				// page 1 leaves the dots as false, true, false.
				for (int i = 0; i < mImageViews.length; i++) {
					if (i==arg0) {
						mImageViews[i].setEnabled(true);
					}else {
						mImageViews[i].setEnabled(false);
					}
				}				
			}
		});
	}
	
	
	/**
	 * Builds each page on demand from mMenus at the given position and binds its buttons to that
	 * case's data.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{

 
		 private int mChildCount = 0;  
		  
		    @Override  
		    public void notifyDataSetChanged() {  
		        mChildCount = getCount();  
		        super.notifyDataSetChanged();  
		    } 
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The page is inflated without a root, then added to the container by hand; the
			// returned view itself is the key that isViewFromObject compares.
			final ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.viewpagerlayout, null);//引入轮播item布局文件
			container.addView(view);
			
			/*分享病例按钮*/
			Button bt_share = (Button) view.findViewById(R.id.bt_share);
			/*删除病例控件*/
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			/*患者/医生头像控件*/
			final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			/*患者/医生姓名控件*/
			TextView tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
			TextView tv_dang = (TextView) view.findViewById(R.id.tv_dang);
			/*医生职称控件*/
			TextView tv_doctor_zhic = (TextView) view.findViewById(R.id.tv_doctor_zhic);
			/*科室名称控件*/
			TextView tv_keshi_name = (TextView) view.findViewById(R.id.tv_keshi_name);
			/*医院名称控件*/
			TextView tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
			/*创建病例的时间*/
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			/*关联的病例相册包*/
			ImageView iv_xiangce = (ImageView) view.findViewById(R.id.iv_xiangce);
			/*一键通话控件*/
			ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
			
			//填充数据
			final CaseData caseData=mMenus.get(position);
			//判断是否是自己的数据
			if ("0".equals(caseData.did)) {
				// A did of "0" marks the user's own case: there is no doctor, so the name, title
				// and phone views are hidden, the album icon is centred, and the text comes from
				// the type field.
				iv_photo.setBackgroundResource(R.drawable.caseshare);
				tv_doctor_name.setVisibility(View.GONE);
				tv_doctor_zhic.setVisibility(View.GONE);
				iv_phone.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); // 加了这一句，图片就可以居中了。
		        iv_xiangce.setLayoutParams(layoutParams);
				// Splits on a literal '|' and keeps trailing empty fields because of the -1 limit.
				// Indexes 2 to 4 are read, so type needs at least four separators. Example:
				// "a|b|c|d|e" gives department "c", tv_dang "d" and hospital "e".
				String[] types= caseData.type.split("[|]", -1);
				if (!TextUtils.isEmpty(types[2])) {
					tv_keshi_name.setText(types[2]);					
				}
				if (!TextUtils.isEmpty(types[3])) {
					tv_dang.setText(types[3]);					
				}
				if (!TextUtils.isEmpty(types[4])) {
					tv_hospital_name.setText(types[4]);					
				}
				if (!TextUtils.isEmpty(caseData.name)) {
					tv_doctor_name.setText(caseData.name);
				}

			}else {
				// Doctor case: sharing is hidden, and name, title, department and hospital come
				// from the case's own fields.
				bt_share.setVisibility(View.GONE);
				tv_doctor_name.setVisibility(View.VISIBLE);
				tv_doctor_zhic.setVisibility(View.VISIBLE);
				/**
				 * 显示头像
				 */
				String path = caseData.userpic;
				// A null or empty userpic uses the def drawable. A failed load also sets def as
				// the background, while a successful load sets the bitmap as the image.
				if (!"".equals(path)&& path!=null) {
					//动态加载头像图片
					myImageloader.displayImage("http://www.clinic.example/public/upfile/file/"+path, iv_photo,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							iv_photo.setBackgroundResource(R.drawable.def);//默认图片
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if (loadedImage != null) {
								iv_photo.setImageBitmap(loadedImage);//显示下载的图片
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}else {
					//加载默认图片
					iv_photo.setBackgroundResource(R.drawable.def);
				}
				if (!TextUtils.isEmpty(caseData.name)) {
					tv_doctor_name.setText(caseData.name);
				}
				if (!TextUtils.isEmpty(caseData.position)) {
					tv_doctor_zhic.setText(caseData.position);
				}
				if (!TextUtils.isEmpty(caseData.offname)) {
					tv_keshi_name.setText(caseData.offname);					
				}
				if (!TextUtils.isEmpty(caseData.hosname)) {
					tv_hospital_name.setText(caseData.hosname);					
				}	
			}
			//填充和处理病例的创建时间
			String time = MyDateUtils.getDateToString(caseData.creattime*1000l);
			tv_time.setText(time);
			
			//分享按钮的点击事件
			bt_share.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MycaseActivity.this,ShareCaseActivity.class);
					// ShareCaseActivity gets only the case id and looks up the rest itself.
					intent.putExtra("id",caseData.id);
					startActivity(intent);								
				}
			});
			//删除病例的点击事件
			iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deleting needs the user to confirm; Cancel only closes the dialog and sends
					// no request.
					AlertDialog.Builder builder = new AlertDialog.Builder(MycaseActivity.this)
							.setTitle("提示").setMessage("确认删除吗？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestParams params = new RequestParams();
							params.put("id", caseData.id);
							AsyncHttpClient client = new AsyncHttpClient();
							client.get("http://api.clinic.example/mobile/del_case", params, new AsyncHttpResponseHandler() {
								
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									if (arg0 == 200) {
										String string = new String(arg2);
										String msg = null;
										String status = null;
										try {
											JSONObject jsonObject = new JSONObject(string);
											msg = jsonObject.getString("msg");
											status = jsonObject.getString("status");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("1".equals(status)) {
											mMenus.remove(position);
											// position is captured per page, so once an item is
											// removed the pages built earlier hold stale indexes;
											// a new adapter makes the pager rebuild every page.
											// Example: with three cases, deleting index 1 leaves
											// two, the pager stays on index 1 (the former index
											// 2), and dot 2 is hidden because the dot row is not
											// rebuilt.
											MyViewPagerAdapter adapter1 = new MyViewPagerAdapter();
											view_pager.setAdapter(adapter1);
											adapter1.notifyDataSetChanged();
											view_pager.setCurrentItem(position);
											mImageViews[position].setEnabled(true);
											mImageViews[mMenus.size()].setVisibility(View.GONE);
											toast(msg);
										}
									}
								}
								
								@Override
								public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										Throwable arg3) {	
									toast("连接网络失败，请检查网络！");
								}
							});							
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				
			});
			//关联的病例相册的点击事件
			iv_xiangce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),CaseActivity.class);//跳转到相册界面
						// The album screen gets only the case's img value.
						intent.putExtra("img",caseData.img);
						startActivity(intent);
					}
			});
			//一键电话的点击事件
			iv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The current hour picks the window: 12 and later use pm, earlier hours use
					// am. Example: hour 9 checks am and hour 12 checks pm. An empty window, or a
					// compare result of 0, shows the out-of-hours toast; any other result does
					// nothing.
					pd = new ProgressDialog(MycaseActivity.this);
					String am=caseData.am;
					String pm=caseData.pm;
					//获取当前时间的小时12以前为上午12以后为下午
					int h = DateUtil.getHour();
					//catch块为了捕获String转int可能抛出的异常
					try {
						if (h>12 || h==12) {
							if (pm!=null && !pm.equals("")) {
								int comparep = TimeCompare.compare(pm);//判断产看当前时间是否在可拨打时间段内 1是可以 0是不可以
								if (comparep==1) {
									pd.setMessage("正在接通，请稍后!");
									pd.show();
									// The dialog is shown before the request and can be closed
									// with Back but not by touching outside; phone()'s callbacks
									// or the delayed message close it.
									pd.setCancelable(true);// 设置是否可以通过点击Back键取消
									pd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
									phone();
								}else if (comparep==0) {
									toast("非咨询时间，请在医生设置的咨询时间内再拨！");
								}						
							}else if (pm==null||pm.equals("")) {
								toast("非咨询时间，请在医生设置的咨询时间内再拨！");
							}
						}else if(h<12){
							if (am!=null && !am.equals("")) {
								int comparea = TimeCompare.compare(am);//判断产看当前时间是否在可拨打时间段内 1是可以 0是不可以
								if (comparea==1) {
									pd.setMessage("正在接通，请稍后!");
									pd.show();
									pd.setCancelable(true);// 设置是否可以通过点击Back键取消
									pd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
									phone();
								}else if (comparea==0) {
									toast("非咨询时间，请在医生设置的咨询时间内再拨！");
								}						
							}else if (am==null||am.equals("")) {
								toast("非咨询时间，请在医生设置的咨询时间内再拨！");
							}	
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}		
				// Posts the user's uid and token with the case's did and a fixed t of "2"; the
				// server's errorcode decides how the dialog ends.
				private void phone() {
					String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
					String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
					RequestParams params = new RequestParams();
					params.put("uid", uid);
					params.put("did", caseData.did);
					params.put("t", "2");
					params.put("token", token);
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("http://api.clinic.example/mobile/user/calldo_301",params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if (arg0==200) {
								String string = new String(arg2);
								Log.e("string",string);
								String errorcode = null;
								String msg = "接通失败，请稍后再试！";
								try {
									JSONObject jsonObject = new JSONObject(string);
									// optString keeps the default failure text when msg is
									// missing, but a missing errorcode makes getString throw,
									// leaving errorcode null so the last branch dismisses the
									// dialog and toasts msg.
									msg = jsonObject.optString("msg", msg);
									errorcode = jsonObject.getString("errorcode");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Code "1000" closes the progress dialog and offers recharging.
								// Code "0" leaves it open for 10 seconds, after which the handler
								// closes it. Any other code closes it and shows the server
								// message.
								if ("1000".equals(errorcode)) {
									pd.dismiss();
									MyShowDialogTo("余额不足，请您先充值！");	
								}else if("0".equals(errorcode)){
									Message message = Message.obtain();
									message.what = MSG_DISMISS;
									//10s自动取消弹出框
									handler.sendMessageDelayed(message, 10*1000);
								}else{
									pd.dismiss();
									toast(msg);
								}
							}	
						}			
						@Override
						public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {					
							// On network failure the dialog is closed at once; a non-200 success
							// keeps it open.
							pd.dismiss();
							toast("连接网络失败，请检查网络！");
						}
					});
				}
			});
			return view;//返回轮播图内容
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((LazyViewPager) container).removeView((View) object);	
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

		@Override
		public int getCount() {
			return mMenus.size();
		}
		
		@Override
		public int getItemPosition(Object object) {  
		    // Returning POSITION_NONE makes the pager drop and rebuild every page on
		    // notifyDataSetChanged, so pages always match the current mMenus.
		    return POSITION_NONE;  
		}  
		
		
		
		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so nothing of this adapter is restored after the pager's
			// state is recreated.
			return null;  
		}

	}
	
	//弹出框方法
	public void MyShowDialog(String msg) {
		// A plain confirm dialog whose two buttons both only close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Shown when a call fails for low balance; confirming closes the dialog and opens
	 * ChongZhiActivity.
	 */
	public void MyShowDialogTo(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(MycaseActivity.this,ChongZhiActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
