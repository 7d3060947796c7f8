/*
 * Shows a doctor's consultation hours and starts either a phone consultation or a chat with that
 * doctor. onCreate injects the views and keeps the launching Intent, and init splits its "am" and
 * "pm" extras into slots that fill a grid of text views. A tap on the phone row checks login and
 * picks the morning or afternoon schedule by the current hour. When TimeCompare accepts that
 * schedule, it shows a progress dialog and posts a call request; the reply closes the dialog at
 * once, or for errorcode "0" ten seconds later through the Handler. A tap on the chat row checks
 * login and the stored profile name before opening ChatActivity.
 */
package com.syravik.one.activity.consult;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.syravik.one.R;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.oneself.ChangeInfoActivity;
import com.syravik.one.activity.oneself.LoginActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.DateUtil;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.utils.TimeCompare;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultDetailActivity extends MyBaseActivity implements View.OnClickListener{

	/**
	 * Slot strings parsed from the schedule extras; the prefix names one of seven groups, filled
	 * in the order one, two, thr, thi, wu, liu, sev, and suffixes 1 and 2 come from "am" while 3
	 * and 4 come from "pm".
	 */
	private String one1;
	private String one2;
	private String one3;
	private String one4;
	private String two1;
	private String two2;
	private String two3;
	private String two4;
	private String thr2;
	private String thr3;
	private String thr4;
	private String thi1;
	private String thi2;
	private String thi3;
	private String thi4;
	private String wu1;
	private String wu2;
	private String wu3;
	private String wu4;
	private String liu1;
	private String liu2;
	private String liu3;
	private String liu4;
	private String sev1;
	private String sev2;
	private String sev3;
	private String sev4;
	private String thr1;
	/**
	 * Text views for the slots above, using the same prefix and suffix scheme; tv_zixun1 is
	 * relabelled when the "isonline" extra is "0".
	 */
	private TextView tv_one1;
	private TextView tv_zixun1;
	private TextView tv_one2;
	private TextView tv_two1;
	private TextView tv_two2;
	private TextView tv_thr2;
	private TextView tv_thr3;
	private TextView tv_thr4;
	private TextView tv_thr1;
	private TextView tv_thi2;
	private TextView tv_thi3;
	private TextView tv_thi4;
	private TextView tv_thi1;
	private TextView tv_wu2;
	private TextView tv_wu3;
	private TextView tv_wu1;
	private TextView tv_wu4;
	private TextView tv_liu2;
	private TextView tv_liu3;
	private TextView tv_liu1;
	private TextView tv_liu4;
	private TextView tv_sev2;
	private TextView tv_sev3;
	private TextView tv_sev1;
	private TextView tv_sev4;
	/**
	 * Bound by ViewUtils.inject in onCreate; init looks up the four tv_ views again, but ll_phone
	 * and ll_tuwen are set only by injection, so inject must run before init.
	 */
	@ViewInject(R.id.tv_two3)TextView tv_two3;
	@ViewInject(R.id.tv_two4)TextView tv_two4;
	@ViewInject(R.id.tv_one3)TextView tv_one3;
	@ViewInject(R.id.tv_one4)TextView tv_one4;
	@ViewInject(R.id.ll_phone)LinearLayout ll_phone;
	@ViewInject(R.id.ll_tuwen)LinearLayout ll_tuwen;
	/**
	 * Doctor id sent as "did" by phone(), copied from the "userid" extra.
	 */
	private String did;

	private Context context;
	/**
	 * Shown while a call request is pending and closed by phone()'s callbacks, by MSG_DISMISS or
	 * in onDestroy.
	 */
	private ProgressDialog pd;
	private static int result;
	private Intent intent;
	private String pm;
	private String am;
	private String truename;
	private String otherUserid=null;//会话用户名
	protected static final int MSG_DISMISS = 10;
	/**
	 * Handles only MSG_DISMISS, which phone() posts with a delay after an errorcode "0" reply; it
	 * closes the progress dialog, and other message codes are ignored.
	 */
	private Handler handler = new Handler(){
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
	 * Copy of the "isonline" extra; "0" relabels the phone row and makes a phone tap also open
	 * ConsultPhoneApplyActivity.
	 */
	private String isonline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorconsulting_time);
		ViewUtils.inject(this);
		pd = new ProgressDialog(this);
		context = this;
		intent = getIntent();
		init();
	}
	@Override
	protected void onDestroy() {
		// Drops a pending delayed dismiss so it cannot run after this activity is gone.
		handler.removeMessages(MSG_DISMISS);
		pd.dismiss();
		super.onDestroy();
	}
	/**
	 * Binds the views, reads the extras and fills the schedule grid; it relies on ViewUtils.inject
	 * having set ll_phone and ll_tuwen.
	 */
	private void init(){
		tv_one1 = (TextView) findViewById(R.id.tv_one1);
		tv_one2 = (TextView) findViewById(R.id.tv_one2);
		tv_one3 = (TextView) findViewById(R.id.tv_one3);
		tv_one4 = (TextView) findViewById(R.id.tv_one4);
		tv_two1 = (TextView) findViewById(R.id.tv_two1);
		tv_two2 = (TextView) findViewById(R.id.tv_two2);
		tv_two3 = (TextView) findViewById(R.id.tv_two3);
		tv_two4 = (TextView) findViewById(R.id.tv_two4);
		tv_thr2 = (TextView) findViewById(R.id.tv_thr2);
		tv_thr3 = (TextView) findViewById(R.id.tv_thr3);
		tv_thr4 = (TextView) findViewById(R.id.tv_thr4);
		tv_thr1 = (TextView) findViewById(R.id.tv_thr1);
		tv_thi2 = (TextView) findViewById(R.id.tv_thi2);
		tv_thi3 = (TextView) findViewById(R.id.tv_thi3);
		tv_thi4 = (TextView) findViewById(R.id.tv_thi4);
		tv_thi1 = (TextView) findViewById(R.id.tv_thi1);
		tv_wu2 = (TextView) findViewById(R.id.tv_wu2);
		tv_wu3 = (TextView) findViewById(R.id.tv_wu3);
		tv_wu1 = (TextView) findViewById(R.id.tv_wu1);
		tv_wu4 = (TextView) findViewById(R.id.tv_wu4);
		tv_liu2 = (TextView) findViewById(R.id.tv_liu2);
		tv_liu3 = (TextView) findViewById(R.id.tv_liu3);
		tv_liu1 = (TextView) findViewById(R.id.tv_liu1);
		tv_liu4 = (TextView) findViewById(R.id.tv_liu4);
		tv_sev2 = (TextView) findViewById(R.id.tv_sev2);
		tv_sev3 = (TextView) findViewById(R.id.tv_sev3);
		tv_sev1 = (TextView) findViewById(R.id.tv_sev1);
		tv_sev4 = (TextView) findViewById(R.id.tv_sev4);
		tv_zixun1 = (TextView) findViewById(R.id.tv_zixun1);
		
		ll_phone.setOnClickListener(this);
		ll_tuwen.setOnClickListener(this);

		// Both schedule strings stay in fields because onClick passes them to TimeCompare again.
		am = intent.getStringExtra("am");
		pm = intent.getStringExtra("pm");
		truename=intent.getStringExtra("name");
		isonline=intent.getStringExtra("isonline");
		if ("0".equals(isonline)) {
			tv_zixun1.setText("电话申请");
		}
		if(am != null && !am.equals("")){//早
			// String.split drops trailing empty strings, so the loop appends "|s" until there are
			// at least 15 pieces and indexes 0 to 13 stay in bounds. For am "08:00|09:00" the
			// split gives 2 pieces, 13 appends make 15, and pieces 2 to 14 become "s".
			String ams[] = am.split("[|]");
			while(ams.length<15){
				am = am+("|s");
				ams = am.split("[|]");
			}
			// Pieces are taken two per group: 0 and 1 fill one1 and one2, 2 and 3 fill two1 and
			// two2, and so on through 12 and 13 for sev1 and sev2; index 14 is never read.
			if(ams[0] != null){
				one1 = ams[0];
			}if(ams[1] != null){
				one2 = ams[1];
			}if(ams[2] != null){
				two1 = ams[2];
			}if(ams[3] != null){
				two2 = ams[3];
			}if(ams[4] != null){
				thr1 = ams[4];
			}if(ams[5] != null){
				thr2 = ams[5];
			}if(ams[6] != null){
				thi1 = ams[6];
			}if(ams[7] != null){
				thi2 = ams[7];
			}if(ams[8] != null){
				wu1 = ams[8];
			}if(ams[9] != null){
				wu2 = ams[9];
			}if(ams[10] != null){
				liu1 = ams[10];
			}if(ams[11] != null){
				liu2 = ams[11];
			}if(ams[12] != null){
				sev1 = ams[12];
			}if(ams[13] != null){
				sev2 = ams[13];
			}
			// A slot is written only when it is neither the text "null" nor empty, otherwise the
			// view keeps its current text; the padding value "s" passes this check and is shown.
			if(!"null".equals(one1)&&!one1.equals("")){
				tv_one1.setText(one1);
			}if(!"null".equals(one2)&&!one2.equals("")){
				tv_one2.setText(one2);
			}if(!"null".equals(two1)&&!two1.equals("")){
				tv_two1.setText(two1);
			}if(!"null".equals(two2)&&!two2.equals("")){
				tv_two2.setText(two2);
			}if(!"null".equals(thr1)&&!thr1.equals("")){
				tv_thr1.setText(thr1);
			}if(!"null".equals(thr2)&&!thr2.equals("")){
				tv_thr2.setText(thr2);
			}if(!"null".equals(thi1)&&!thi1.equals("")){
				tv_thi1.setText(thi1);
			}if(!"null".equals(thi2)&&!thi2.equals("")){
				tv_thi2.setText(thi2);
			}if(!"null".equals(wu1)&&!wu1.equals("")){
				tv_wu1.setText(wu1);
			}if(!"null".equals(wu2)&&!wu2.equals("")){
				tv_wu2.setText(wu2);
			}if(!"null".equals(liu1)&&!liu1.equals("")){
				tv_liu1.setText(liu1);
			}if(!"null".equals(liu2)&&!liu2.equals("")){
				tv_liu2.setText(liu2);
			}if(!"null".equals(sev1)&&!sev1.equals("")){
				tv_sev1.setText(sev1);
			}if(!"null".equals(sev2)&&!sev2.equals("")){
				tv_sev2.setText(sev2);
			}
		}

		if(pm != null && !pm.equals("")){//午
			// Same padding and index mapping as the morning string, filling the slots with
			// suffixes 3 and 4.
			String pms[] = pm.split("[|]");
			while(pms.length<15){
				pm = pm+("|s");
				pms = pm.split("[|]");
			}
			if(pms[0] != null){
				one3 = pms[0];
			}if(pms[1] != null){
				one4 = pms[1];
			}if(pms[2] != null){
				two3 = pms[2];
			}if(pms[3] != null){
				two4 = pms[3];
			}if(pms[4] != null){
				thr3 = pms[4];
			}if(pms[5] != null){
				thr4 = pms[5];
			}if(pms[6] != null){
				thi3 = pms[6];
			}if(pms[7] != null){
				thi4 = pms[7];
			}if(pms[8] != null){
				wu3 = pms[8];
			}if(pms[9] != null){
				wu4 = pms[9];
			}if(pms[10] != null){
				liu3 = pms[10];
			}if(pms[11] != null){
				liu4 = pms[11];
			}if(pms[12] != null){
				sev3 = pms[12];
			}if(pms[13] != null){
				sev4 = pms[13];
			}
			if(!"null".equals(one3)&&!one3.equals("")){
				tv_one3.setText(one3);
			}if(!"null".equals(one4)&&!one4.equals("")){
				tv_one4.setText(one4);
			}if(!"null".equals(two3)&&!two3.equals("")){
				tv_two3.setText(two3);
			}if(!"null".equals(two4)&&!two4.equals("")){
				tv_two4.setText(two4);
			}if(!"null".equals(thr3)&&!thr3.equals("")){
				tv_thr3.setText(thr3);
			}if(!"null".equals(thr4)&&!thr4.equals("")){
				tv_thr4.setText(thr4);
			}if(!"null".equals(thi3)&&!thi3.equals("")){
				tv_thi3.setText(thi3);
			}if(!"null".equals(thi4)&&!thi4.equals("")){
				tv_thi4.setText(thi4);
			}if(!"null".equals(wu3)&&!wu3.equals("")){
				tv_wu3.setText(wu3);
			}if(!"null".equals(wu4)&&!wu4.equals("")){
				tv_wu4.setText(wu4);
			}if(!"null".equals(liu3)&&!liu3.equals("")){
				tv_liu3.setText(liu3);
			}if(!"null".equals(liu4)&&!liu4.equals("")){
				tv_liu4.setText(liu4);
			}if(!"null".equals(sev3)&&!sev3.equals("")){
				tv_sev3.setText(sev3);
			}if(!"null".equals(sev4)&&!sev4.equals("")){
				tv_sev4.setText(sev4);
			}
		}
		// Shown only when both extras are null or empty; a schedule with just one half fills its
		// slots with no message.
		if(TextUtils.isEmpty(am) && TextUtils.isEmpty(pm)){
			toast("暂无详细咨询时间！");
		}
	}
	@Override
	public void onClick(View v) {
		int hour;
		// The login flag defaults to "0" when never stored, which is handled like a logged-out
		// user.
		String login = SharedPreferencesUtils.getString(
				getApplicationContext(), "login", "0");
		switch (v.getId()) {
		case R.id.ll_phone:
			if ("1".equals(login)) {
				hour = DateUtil.getHour();
				// Equivalent to hour < 12: hours 0 to 11 check the "am" schedule, while at 12 and
				// later the "pm" schedule is checked.
				if (hour <= 12 && hour!=12) {
					try {
						if(am != null && !am.equals("")){
							// A result of 1 starts the call and 0 shows the out-of-hours toast;
							// any other value does nothing.
							int comparea = TimeCompare.compare(am);
							if(comparea == 1){
								pd.setMessage("正在接通，请稍后!");
								pd.setCancelable(true);
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								phone();
							}else if(comparea == 0){
								toast("非咨询时间，请在医生设置的咨询时间内再拨！");
							}
						}else if(am == null || am.equals("")){
							toast("非咨询时间，请在医生设置的咨询时间内再拨！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if(pm != null && !pm.equals("")){
							int comparep = TimeCompare.compare(pm);

							if(comparep == 1){
								pd.setMessage("正在接通，请稍后!");
								pd.setCancelable(true);
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								phone();
							}else if(comparep == 0){
								toast("非咨询时间，请在医生设置的咨询时间内再拨！");
							}
						}else if(pm == null || pm.equals("")){
							toast("非咨询时间，请在医生设置的咨询时间内再拨！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Runs after the schedule check whatever its outcome, so with isonline "0" the
				// apply screen opens even when a call request was also sent; the doctor's details
				// from the launching Intent are forwarded unchanged.
				if ("0".equals(isonline)) {
					Intent intent = new Intent(this,
							ConsultPhoneApplyActivity.class);
					String name = getIntent().getStringExtra("name");
					String userpic = getIntent().getStringExtra("userpic");
					String postion = getIntent().getStringExtra("position");
					String offname = getIntent().getStringExtra("offname");
					String price = getIntent().getStringExtra("price");
					String hosname = getIntent().getStringExtra("hosname");
					String userid = getIntent().getStringExtra("userid");
					intent.putExtra("name", name);
					intent.putExtra("userpic", userpic);
					intent.putExtra("position", postion);
					intent.putExtra("offname", offname);
					intent.putExtra("price", price);
					intent.putExtra("hosname", hosname);
					intent.putExtra("userid", userid);
					startActivity(intent);
				}
			} else if ("0".equals(login)) {
				// A logged-out user is sent to LoginActivity and this screen is finished, unlike
				// the chat branch, which leaves it open; a flag other than "1" or "0" makes this
				// tap do nothing.
				Toast.makeText(getApplicationContext(), "您还未登录，暂时不能咨询，请您先登录",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				finish();
			}
			break;
			
		case R.id.ll_tuwen:
			String name = SharedPreferencesUtils.getString(
					getApplicationContext(), "name", "");
			// Unlike the phone branch, any flag other than "0" counts as logged in here.
			if ("0".equals(login)) {
				Toast.makeText(getApplicationContext(), "您还未登录，暂时不能咨询，请您先登录",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(),

				LoginActivity.class));
			} else {
				// Chat needs a stored profile name; without one the user is sent to
				// ChangeInfoActivity instead.
				if ("".equals(name) || name == null) {
					toast("您的资料未填写完整，不能发起图文咨询，请先填写真实的个人资料");
					startActivity(new Intent(getApplicationContext(),
							ChangeInfoActivity.class));
				} else {
					// Still reads the field intent; the local Intent declared next shadows it from
					// there on, which is why the "name" extra is then read through
					// ConsultDetailActivity.this.intent.
					otherUserid =intent.getStringExtra("userid");
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", otherUserid);
					intent.putExtra("truename", ConsultDetailActivity.this.intent.getStringExtra("name"));
					startActivity(intent);
				}
			}
			break;
		}
	}
	/**
	 * 余额不足
	 * @param message
	 */
	public void  MyShowDialogTo(String message) {   
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this).setTitle("提示").setMessage(message);

		// Confirming closes the dialog and opens ChongZhiActivity, and cancelling only closes it;
		// phone() calls this for errorcode "1000".
		builder2.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			@Override  
			public void onClick(DialogInterface arg0, int arg1) {  
				arg0.dismiss();  
				startActivity(new Intent(ConsultDetailActivity.this,ChongZhiActivity.class));
			}  
		});
		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder2.create();
		dialog.show();  
	}   
	/**
	 * 预约电话
	 */
	private void phone() {
		// Preferences default to empty strings, so the request is still sent with a blank uid or
		// token when none is stored; "t" is always "2".
		String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		did = intent.getStringExtra("userid");
		params.put("did",did);
		params.put("t","2");
		params.put("token", token);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://api.clinic.example/mobile/user/calldo_301", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The reply is processed only when the status code is 200.
				if (arg0 == 200) {
					String string = new String(arg2);
					String errorcode = null;
					// reason starts as a fallback message and is replaced by the server's "msg"
					// when present; getString throws when "errorcode" is missing, leaving
					// errorcode null, so such a reply lands in the last branch.
					String reason = "接通失败，请稍后再试！";
					try {
						JSONObject object = new JSONObject(string);
						reason = object.optString("msg", reason);
						errorcode = object.getString("errorcode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// "1000" closes the progress dialog and offers the recharge dialog; "0" leaves
					// it up and posts MSG_DISMISS to close it after 10000 ms; any other code, null
					// included, closes it and toasts reason.
					if ("1000".equals(errorcode)) {
						pd.dismiss();
						MyShowDialogTo("余额不足，请您先充值！");

					}else if ("0".equals(errorcode)) {
						Message msg = Message.obtain();
						msg.what = MSG_DISMISS;
						handler.sendMessageDelayed(msg, 10000);
					}else{
						pd.dismiss();
						toast(reason);
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// The progress dialog is closed before the network error toast.
				pd.dismiss();
				toast("连接网络失败，请检查网络！");
			}
		});
	}
}
