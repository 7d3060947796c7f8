/*
 * Displays one patient's details taken entirely from the launching Intent, with no network
 * request. The text extras go straight into their views. The add time is formatted only when
 * present, and the photo is loaded only when a picture name is given.
 */
package com.syravik.one.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.ImageLoaderHelper;
import com.syravik.one.utils.MyDateUtils;

/**
 * 患者详情
 *
 */
public class PatientDetaileActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_detaile);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		TextView tv_truename = (TextView) findViewById(R.id.tv_truename);
		TextView tv_zhengz = (TextView) findViewById(R.id.tv_zhengz);
		TextView tv_zhiliao = (TextView) findViewById(R.id.tv_zhiliao);
		TextView tv_col_a = (TextView) findViewById(R.id.tv_col_a);
		TextView tv_addtime = (TextView) findViewById(R.id.tv_addtime);

		Intent intent = getIntent();
		String userpic = intent.getStringExtra("userpic");
		tv_truename.setText(intent.getStringExtra("truename"));
		tv_zhengz.setText(intent.getStringExtra("zhengz"));
		tv_zhiliao.setText(intent.getStringExtra("zhiliao"));
		tv_col_a.setText(intent.getStringExtra("col_a"));
		// addtime is in seconds and is multiplied by 1000 to give milliseconds, so 2 becomes 2000.
		// A missing extra gives 0, and the date label then stays blank.
		long addtime = intent.getLongExtra("addtime", 0);
		if (addtime > 0) {
			tv_addtime.setText(MyDateUtils.getDateToString(addtime * 1000L));
		}
		// The picture name is appended to a fixed upload path. Nothing is loaded when it is empty.
		if (!TextUtils.isEmpty(userpic)) {
			ImageLoader.getInstance().displayImage("http://www.patientcare.example/public/upfile/file/" + userpic,
					iv_photo, ImageLoaderHelper.getInstance().getDefaultOptions());
		}
	}
}
