/*
 * Shows a list of strings, one per row, using the platform's simple_list_item_1 layout. Rows
 * handed back for reuse are reused.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉列表：每行一个文字
 */
public class MyspinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public MyspinnerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds for views this adapter created, because the root of simple_list_item_1 is
        // a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_list_item_1, null));
        view.setText(list.get(position));
        return view;
    }
}
