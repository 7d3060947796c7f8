/*
 * Settings screen offering password change, profile change and logout. onCreate hides the
 * profile-change row when the stored groupid is "1", which is also the default when none is saved.
 * It routes clicks on all three controls to onClick. Confirming the exit dialog logs out of the
 * chat service, marks login as "0", and calls the application's exit.
 */
package com.syravik.one.activity.users;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.syravik.one.R;
import com.syravik.one.activity.oneself.ChangePswActivity;
import com.syravik.one.activity.oneself.SettingChangeInfoActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

/**
 * 个人中心的设置界面
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener {

	private RelativeLayout rl_change_psw;
	private RelativeLayout rl_change_info;
	private Button btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_setting);
		
		rl_change_psw = (RelativeLayout) findViewById(R.id.rl_change_psw);
		rl_change_info = (RelativeLayout) findViewById(R.id.rl_change_info);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		String groupid = SharedPreferencesUtils.getString(getApplicationContext(), "groupid", "1");
		// View.INVISIBLE hides the row but keeps its space in the layout, unlike GONE.
		if(groupid.equals("1")){
			rl_change_info.setVisibility(View.INVISIBLE);
		}
		
		rl_change_psw.setOnClickListener(this);
		rl_change_info.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_change_psw:
			Intent intent1 = new Intent(getApplicationContext(), ChangePswActivity.class);
			startActivity(intent1);
			break;

		case R.id.rl_change_info:
			Intent intent2 = new Intent(getApplicationContext(), SettingChangeInfoActivity.class);
			startActivity(intent2);
			break;

		case R.id.btn_exit:
			// The builder leaves the dialog cancelable, so a back press or an outside tap closes
			// it just like the negative button.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出程序吗？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EMChatManager.getInstance().logout();// 退出登陆环信账户
					SharedPreferencesUtils.saveString(getApplicationContext(), "login","0"); //保存0为未登陆状态
					// The login flag is written before exit is called.
					DemoApplication.getInstance().exit();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;

		default:
			break;
		}

	}

}
