/*
 * Supplies a fixed four-entry menu. Each position takes its icon and its name from two parallel
 * resource arrays. getCount uses names.length, so icons must keep at least as many entries or
 * getView goes out of bounds.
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

public class PatientHomeAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	
	// 菜单项图标和名称
    private static final int icons[] = {R.drawable.pic3, R.drawable.pic44, R.drawable.pic22, R.drawable.jyzd};

    private static final int names[] = {R.string.wyzx, R.string.yyys, R.string.mfzx, R.string.jyzd};
	
	public PatientHomeAdapter(Context context){
	        this.context = context;
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	
	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, which is acceptable
		// only because the menu has four entries.
		View view = inflater.inflate(R.layout.activity_home_item, null);
		ImageView index_item_img = (ImageView) view.findViewById(R.id.home_item_img);
		 TextView index_item_text = (TextView) view.findViewById(R.id.home_item_text);
	        
		 index_item_img.setImageResource(icons[position]);
         index_item_text.setText(names[position]);
		return view;
	}
	

}
