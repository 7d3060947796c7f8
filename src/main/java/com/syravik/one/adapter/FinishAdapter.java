/*
 * Renders finished appointment orders as list rows. Each row shows a fixed status, the order
 * creation time, the doctor's photo, name and title, the video duration and price, plus a "book
 * again" button. getView reuses recycled rows through a ViewHolder tag, fills them from the
 * OrderData at that position, and sets the button to open DoctorDetailActivity for that order's
 * did, passed as userid.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.bean.OrderBean;
import com.syravik.one.utils.MyDateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FinishAdapter extends BaseAdapter {

    private List<OrderBean.OrderData> mList;
    private Context context;

    public FinishAdapter(Context context, List<OrderBean.OrderData> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Any non-null recycled view is reused, so every convertView passed back must carry a
        // ViewHolder tag set by this adapter.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.sign_item_default, null);
            holder = new ViewHolder();
            holder.order_status = (TextView) view.findViewById(R.id.order_status);
            holder.order_time = (TextView) view.findViewById(R.id.order_time);
            holder.intro_name = (TextView) view.findViewById(R.id.intro_name);
            holder.intro_position = (TextView) view.findViewById(R.id.intro_position);
            holder.intro_order_time = (TextView) view.findViewById(R.id.intro_order_time);
            holder.order_price = (TextView) view.findViewById(R.id.order_price);
            holder.signed_tv = (TextView) view.findViewById(R.id.signed_tv);
            holder.intro_icon = (ImageView) view.findViewById(R.id.intro_icon);
            view.setTag(holder);
        }
        // Status text, button label and color are set on every bind rather than only on inflation,
        // so reused rows always show them.
        holder.order_status.setText("预约已完成");
        holder.signed_tv.setText("再次预约");
        holder.signed_tv.setTextColor(context.getResources().getColor(R.color.order));

        final OrderBean.OrderData data = mList.get(position);
        // creattime is multiplied by 1000L to turn seconds into milliseconds before convertmm
        // formats it, e.g. 1500000000 becomes 1500000000000; the long literal keeps the product
        // from overflowing int.
        String time = MyDateUtils.convertmm(data.creattime * 1000L);

        holder.order_time.setText(time);
        // head is appended to the upload folder URL exactly as stored.
        Picasso.with(context).load("http://www.clinic-host.example/public/upfile/file/"+data.head).into(holder.intro_icon);
        if (!TextUtils.isEmpty(data.name)) {
            holder.intro_name.setText(data.name);
        }else {
            holder.intro_name.setText("未填写");
        }

        if (!TextUtils.isEmpty(data.position)) {
            holder.intro_position.setText("["+data.position+"]");
        }else {
            holder.intro_position.setText("未填写");
        }
        // Duration gets the prefix 视频时长: ("video duration:"), e.g. mins 15 shows 视频时长:15.
        holder.intro_order_time.setText("视频时长:"+data.mins);
        holder.order_price.setText(data.price);

        // A new listener replaces the old one on every bind and captures that bind's final data,
        // so a recycled button always opens the doctor of its current row.
        holder.signed_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //医生详情
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                intent.putExtra("userid",data.did);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        public TextView order_status;
        public TextView order_time;
        public ImageView intro_icon;
        public TextView intro_name;
        public TextView intro_position;
        public TextView intro_order_time;
        public TextView order_price;
        public TextView signed_tv;
    }
}
