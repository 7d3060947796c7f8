/*
 * Shows a grid of case images from a comma-separated "img" extra. A tap on a cell opens
 * GrapImageActivity for that file name.
 */
package com.syravik.one.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syravik.one.R;
import com.syravik.one.activity.users.GrapImageActivity;
import com.syravik.one.adapter.ExpertImagAdapter;
import com.syravik.one.base.MyBaseActivity;

/**
 * 病例相册
 *
 */
public class CaseActivity extends MyBaseActivity {
	/**
	 * The array is shared by the adapter and the click listener, so positions in the grid index
	 * straight into it.
	 */
	private String[] imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_album);
		GridView gv_case = (GridView) findViewById(R.id.gv_case);
		String img = getIntent().getStringExtra("img");
		// A missing or empty extra gives a zero-length array and a notice, so the grid shows
		// nothing and cannot be tapped.
		if (TextUtils.isEmpty(img)) {
			imgPath = new String[0];
			toast("暂无图片");
		} else {
			// For example, "a.jpg,b.jpg" gives two entries. A trailing comma adds nothing, because
			// split drops trailing empty strings.
			imgPath = img.split(",");
		}
		gv_case.setAdapter(new ExpertImagAdapter(CaseActivity.this, imgPath));
		gv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CaseActivity.this, GrapImageActivity.class);
				// Only the bare file name is passed. GrapImageActivity adds the server path.
				intent.putExtra("path", imgPath[position]);
				startActivity(intent);
			}
		});
	}
}
