/*
 * Binds completed video-consultation orders to list rows, showing creation time, patient avatar
 * and name, video minutes and price. getView reuses a row's views through a ViewHolder kept as the
 * view tag. Each row's signed_tv starts a video call through RongCallKit to the order's mid, also
 * passing the order id.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.bean.OrderBean;
import com.syravik.one.utils.MyDateUtils;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongCallKit;

import java.util.List;

public class DocFinishAdapter extends BaseAdapter {
    private List<OrderBean.OrderData> mList;
    private Context context;
    public DocFinishAdapter(Context context, List<OrderBean.OrderData> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; getItem checks for null but this does not.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Any non-null convertView is assumed to come from this adapter and carry a ViewHolder
        // tag.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.sign_patient_item_completed, null);
            holder = new ViewHolder();
            holder.order_time = (TextView) view.findViewById(R.id.order_time);
            holder.intro_name = (TextView) view.findViewById(R.id.intro_name);
            holder.order_patient_video_time = (TextView) view.findViewById(R.id.order_patient_video_time);
            holder.order_patient_money = (TextView) view.findViewById(R.id.order_patient_money);
            holder.signed_tv = (TextView) view.findViewById(R.id.signed_tv);
            holder.intro_icon = (ImageView) view.findViewById(R.id.intro_icon);
            view.setTag(holder);
        }
        final OrderBean.OrderData data = mList.get(position);
        // creattime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic.
        String time = MyDateUtils.convertmm(data.creattime*1000L);
        holder.order_time.setText(time);
        // A non-empty head is a file name appended to the upload base path and loaded by Picasso
        // into the avatar.
        if(!TextUtils.isEmpty(data.head)){
            Picasso.with(context).load("http://www.clinic.example/public/upfile/file/" + data.head).into(holder.intro_icon);
        }else{
            // Cancelling first stops an earlier load for a recycled view from later replacing the
            // default image.
            Picasso.with(context).cancelRequest(holder.intro_icon);
            holder.intro_icon.setImageResource(R.drawable.def);
        }
        if(!TextUtils.isEmpty(data.name)){
            holder.intro_name.setText(data.name);
        }else{
            // A missing name shows the placeholder text instead.
            holder.intro_name.setText("未填写");
        }
        // mins is placed between the label and the minutes unit as given.
        holder.order_patient_video_time.setText("视频时长:"+data.mins+"分钟");
        // The price string is shown exactly as received, with no formatting.
        holder.order_patient_money.setText(data.price);
        holder.signed_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so the call always goes to this row's
                // mid, in video mode, with this row's id.
                RongCallKit.startSingleCall(context, data.mid, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, data.id);
            }
        });

        return view;
    }

    class ViewHolder {
        public TextView order_time;  //订单日期时间
        public TextView intro_name;  //患者姓名
        public TextView order_patient_video_time; //视频时间
        public TextView order_patient_money;  //钱
        public TextView signed_tv;
        public ImageView intro_icon;
    }
}
