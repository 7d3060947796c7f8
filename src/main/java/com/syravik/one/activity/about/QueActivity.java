/*
 * Displays the static question layout personcenter_about_que; it has no behavior beyond inflating
 * it.
 */
package com.syravik.one.activity.about;

import android.os.Bundle;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

/**
 * 常见问题
 *
 */
public class QueActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_about_que);
	}

}
