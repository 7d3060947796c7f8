/*
 * Builds the personal-centre menu from the saved "groupid". The exact value "2" selects the doctor
 * arrays; any other value, including the default "1" used when nothing is saved, selects the
 * patient arrays. Each label array is paired by index with an array of screen classes. onCreate
 * adds one clickable TextView per label into ll_items, and each row opens its paired screen.
 * onResume then puts the saved name into tv_name.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.about.GuanyuActivity;
import com.syravik.one.activity.consult.ConsultActivity;
import com.syravik.one.activity.consult.ConsultTimeActivity;
import com.syravik.one.activity.consult.DocConsultActivity;
import com.syravik.one.activity.money.ChongZhiActivity;
import com.syravik.one.activity.money.MoneyActivity;
import com.syravik.one.activity.money.TixianActivityone;
import com.syravik.one.activity.patient.PatientManageActivity;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.h5.H5Activity;
import com.syravik.one.utils.SharedPreferencesUtils;

/**
 * 个人中心：按身份（groupid）列出各功能入口
 *
 */
public class PersonCenterActivity extends MyBaseActivity {
	// 病人
	private static final String[] PATIENT_LABELS = { "首页", "消息", "我的咨询", "我的医生", "我的关注", "视频预约",
			"电话预约", "余额", "充值", "商城", "设置", "关于" };
	/**
	 * Entry i here is the screen opened by PATIENT_LABELS[i], so both arrays must keep the same
	 * length (12) and order. A shorter array would throw in the loop in onCreate.
	 */
	private static final Class<?>[] PATIENT_SCREENS = { HomeActivity.class, MessageCenter.class,
			ConsultActivity.class, MyDoctorActivity.class, MyCareActivity.class, MyvideoOrderActivity.class,
			ReservationActivity.class, ChongZhiActivity.class, MoneyActivity.class, H5Activity.class,
			SettingActivity.class, GuanyuActivity.class };
	// 医生
	private static final String[] DOCTOR_LABELS = { "我的患者", "咨询记录", "通话订单", "视频订单", "咨询时间", "视频时间",
			"我的名片", "钱包", "消息", "设置", "关于" };
	/**
	 * Paired by index with DOCTOR_LABELS in the same way, 11 entries each.
	 */
	private static final Class<?>[] DOCTOR_SCREENS = { PatientManageActivity.class, DocConsultActivity.class,
			DocCallOrderActivity.class, DocvideoOrderActivity.class, ConsultTimeActivity.class,
			NewSetTimeActivity.class, MyCodeActivity.class, TixianActivityone.class, MessageCenter.class,
			SettingActivity.class, GuanyuActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_main);
		LinearLayout ll_items = (LinearLayout) findViewById(R.id.ll_items);
		String groupid = SharedPreferencesUtils.getString(getApplicationContext(), "groupid", "1");
		// Labels and screens are picked by the same test, so the pair always comes from one role.
		String[] labels = "2".equals(groupid) ? DOCTOR_LABELS : PATIENT_LABELS;
		final Class<?>[] screens = "2".equals(groupid) ? DOCTOR_SCREENS : PATIENT_SCREENS;
		for (int i = 0; i < labels.length; i++) {
			// The class is copied into a final local on each pass, so each row's listener keeps
			// its own screen.
			final Class<?> screen = screens[i];
			TextView row = new TextView(this);
			row.setText(labels[i]);
			row.setTextSize(16);
			row.setTextColor(Color.parseColor("#333333"));
			// These values are raw pixels, not dp, so the row spacing varies with screen density.
			row.setPadding(30, 30, 30, 30);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PersonCenterActivity.this, screen));
				}
			});
			ll_items.addView(row);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 姓名可能在资料修改后变了
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		// This runs on the first show and again on every return to this screen. It shows empty
		// text when no name is saved.
		tv_name.setText(SharedPreferencesUtils.getString(getApplicationContext(), "name", ""));
	}
}
