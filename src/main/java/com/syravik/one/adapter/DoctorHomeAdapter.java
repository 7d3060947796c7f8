/*
 * Serves a fixed set of four home entries, pairing each drawable in icons with the string resource
 * at the same index in names.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravik.one.R;

public class DoctorHomeAdapter extends BaseAdapter {
	/**
	 * icons and names are parallel arrays. getCount follows names, so icons needs at least as many
	 * entries.
	 */
	private static final int[] icons = { R.drawable.pic11,
		R.drawable.pic4, R.drawable.pic3,R.drawable.sjsz};
    private static final int[] names = { R.string.tjhz,
    	R.string.sfjl, R.string.zxjl,R.string.sjsz};
    private LayoutInflater inflater;
    private Context context;
    public DoctorHomeAdapter(Context c){
    	context = c;
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, since entries have no backing objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Inflates a new view on every call without using convertView; position indexes both
		 // arrays.
		 View view = inflater.inflate(R.layout.activity_home_item, null);
         ImageView index_item_img = (ImageView) view.findViewById(R.id.home_item_img);
         TextView index_item_text = (TextView) view.findViewById(R.id.home_item_text);
         index_item_img.setImageResource(icons[position]);
         index_item_text.setText(names[position]);

         return view;      
	}
	
	
}
