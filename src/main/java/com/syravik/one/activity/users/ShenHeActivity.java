/*
 * Displays one fixed layout and does nothing else: no views are looked up, and there are no
 * listeners or requests.
 */
package com.syravik.one.activity.users;

import android.os.Bundle;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

public class ShenHeActivity extends MyBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_regist_shenhe);
	}
	
}
