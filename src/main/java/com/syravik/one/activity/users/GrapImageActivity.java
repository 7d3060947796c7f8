/*
 * Shows one full-screen image loaded with Picasso from a fixed upload path plus the "path" extra.
 * A tap on the image closes the screen.
 */
package com.syravik.one.activity.users;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

/**
 * 查看大图
 *
 */
public class GrapImageActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grap_image);
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		String path = getIntent().getStringExtra("path");
		// The extra is used as-is, so a missing path produces a URL ending in "null".
		Picasso.with(this).load("http://www.clinic-host.example/public/upfile/file/" + path).into(iv_image);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
