/*
 * Shows the about menu and sends each tap on its five rows to a separate screen. Views are
 * injected in onCreate, and then the activity itself is registered as the single click listener
 * for every row. onClick picks the target activity from the tapped view's id and starts it with a
 * plain intent.
 */
package com.syravik.one.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于
 *
 */
public class GuanyuActivity extends MyBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.rl_help)
	private RelativeLayout rl_help;
	@ViewInject(R.id.rl_fankui)
	private RelativeLayout rl_fankui;
	@ViewInject(R.id.rl_me)
	private RelativeLayout rl_me;
	@ViewInject(R.id.rl_que)
	private RelativeLayout rl_que;
	@ViewInject(R.id.rl_server)
	private RelativeLayout rl_server;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_about);
		// Injection has to come before the setOnClickListener calls, which would otherwise act on
		// null fields.
		ViewUtils.inject(this);
		rl_help.setOnClickListener(this);
		rl_fankui.setOnClickListener(this);
		rl_me.setOnClickListener(this);
		rl_que.setOnClickListener(this);
		rl_server.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The activity is the only listener for all five rows, so the view id is what tells them
		// apart; an id with no case below starts nothing.
		switch (v.getId()) {
		case R.id.rl_help:
			//使用帮助
			startActivity(new Intent(getApplicationContext(),HelpActivity.class));
			break;
		case R.id.rl_fankui:
			//意见反馈
			startActivity(new Intent(getApplicationContext(),FankuiActivity.class));
			break;
		case R.id.rl_me:
			//关于我
			startActivity(new Intent(getApplicationContext(),MeActivity.class));
			break;
		case R.id.rl_que:
			//常见问题
			startActivity(new Intent(getApplicationContext(),QueActivity.class));
			break;
		case R.id.rl_server:
			//服务条款
			startActivity(new Intent(getApplicationContext(),ServerActivity.class));
			break;
		}
		
	}

}
