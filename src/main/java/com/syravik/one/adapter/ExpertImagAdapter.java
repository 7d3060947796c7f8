/*
 * Shows images named by a string array, loading each one with Picasso from the upload folder URL
 * into a newly inflated grid item view.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syravik.one.R;
import com.squareup.picasso.Picasso;

public class ExpertImagAdapter  extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] imgPath;
    private Context context;

    public ExpertImagAdapter (Context context, String[] imgPath ) {

        this.imgPath = imgPath;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Item count is the array length; the array is held by reference from the constructor.
        return imgPath.length;
    }

    @Override
    public Object getItem(int position) {
        return imgPath != null ? imgPath[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position; convertView is not reused.
        View view = inflater.inflate(R.layout.item_published_grida ,null);
        ImageView index_item_img = (ImageView) view.findViewById(R.id.item_grida_image);
        // Prefixing "" turns a null entry into the text "null", so only a literal empty string
        // reaches the def background branch.
        String path = ""+imgPath[position];

        if (!"".equals(path) && path != null) {
            Picasso.with(context).load("http://www.clinic-host.example/public/upfile/file/"+path).into(index_item_img);
        } else {
            index_item_img.setBackgroundResource(R.drawable.def);
        }

        return view;
    }

}
