/*
 * Hub screen for the balance. It shows the cached balance, and one shared click handler sends
 * three rows to the withdrawal form, the money records list and the withdrawal status list.
 */
package com.syravik.one.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.TixianActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

public class TixianActivityone extends MyBaseActivity implements View.OnClickListener {
	private RelativeLayout rl_money_info;
	private RelativeLayout rl_tixian;
	private RelativeLayout rl_state;
	private TextView tv_yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_money1);
		
		
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		rl_money_info = (RelativeLayout) findViewById(R.id.rl_money_info);
		rl_tixian = (RelativeLayout) findViewById(R.id.rl_tixian);
		rl_state = (RelativeLayout) findViewById(R.id.rl_state);
		
		// Read once from preferences with default "0", not from the server. It is therefore not
		// refreshed when the user comes back to this screen.
		tv_yue.setText(SharedPreferencesUtils.getString(getApplicationContext(), "money", "0"));
		

		// The activity itself listens for all three rows, so onClick must tell them apart by view
		// id.
		rl_money_info.setOnClickListener(this);
		rl_tixian.setOnClickListener(this);
		rl_state.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any id not listed below falls to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_tixian:
			startActivity(new Intent(this, TixianActivity.class));
			break;
		case R.id.rl_money_info:
			startActivity(new Intent(getApplicationContext(), PayInfoActivity.class));
			break;
		case R.id.rl_state:
			startActivity(new Intent(getApplicationContext(), TixianStateActivity.class));
			break;

		default:
			break;
		}

	}

}
