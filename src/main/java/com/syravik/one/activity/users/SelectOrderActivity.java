/*
 * Shows a list of order times parsed from a JSON string passed in the intent extra "string".
 * onCreate reads the name and id extras and finds the ListView. init then parses the JSON, copies
 * its data items into mMenus, and hands that list with name and id to OrderTimeAdapter.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.adapter.OrderTimeAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.OrderTimeBean;
import com.syravik.one.utils.GsonUitls;

import java.util.ArrayList;
import java.util.List;

public class SelectOrderActivity extends MyBaseActivity{

	private OrderTimeBean orderTimeBean;
	
	private ListView select_time_lv;
	private Intent intent;
	private String name;
	private String id;
	private OrderTimeAdapter mAdapter;
	
	private List<OrderTimeBean.OrderTimeData> mMenus = new ArrayList<OrderTimeBean.OrderTimeData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_order);
		
		intent = getIntent();
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		String result = intent.getStringExtra("string");
		
		select_time_lv = (ListView) findViewById(R.id.select_time_lv);
		init(result);
	}

	private void init(String result) {

		orderTimeBean = GsonUitls.json2Bean(result, OrderTimeBean.class);
		for (OrderTimeBean.OrderTimeData item : orderTimeBean.data) {
			mMenus.add(item);
		}

		// In this class init runs only from onCreate, so mAdapter is null and the first branch
		// builds and attaches the adapter. The else branch would only refresh it.
		if (mAdapter == null) {
			mAdapter = new OrderTimeAdapter(this, mMenus, name, id);
			select_time_lv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
