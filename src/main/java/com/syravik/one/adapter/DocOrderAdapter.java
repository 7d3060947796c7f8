/*
 * Binds pending video-consultation appointments to list rows, showing creation time, patient
 * avatar and name, and the booked time slot. getView also parses the slot start from datetime and
 * compares it with the current time to decide whether signed_tv may start a RongCallKit video
 * call. The private cancel method posts a cancellation for an order id. On a success status it
 * removes that row from the list passed to the constructor and refreshes the adapter.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.bean.OrderBean;
import com.syravik.one.utils.MyDateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongCallKit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class DocOrderAdapter extends BaseAdapter {
    private List<OrderBean.OrderData> mList;
    private Context context;
    public DocOrderAdapter(Context context, List<OrderBean.OrderData> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Any non-null convertView is assumed to carry a ViewHolder tag set below.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.sign_patient_item_pending, null);
            holder = new ViewHolder();
            holder.order_time = (TextView) view.findViewById(R.id.order_time);
            holder.intro_name = (TextView) view.findViewById(R.id.intro_name);
            holder.intro_order_time = (TextView) view.findViewById(R.id.intro_order_time);
            holder.signed_tv = (TextView) view.findViewById(R.id.signed_tv);
            holder.intro_icon = (ImageView) view.findViewById(R.id.intro_icon);
            view.setTag(holder);
        }
        final OrderBean.OrderData data = mList.get(position);
        String time = MyDateUtils.convertmm(data.creattime*1000L);
        holder.order_time.setText(time);
        // An empty head shows the default image, after cancelling any Picasso load still aimed at
        // the recycled view.
        if(!TextUtils.isEmpty(data.head)){
            Picasso.with(context).load("http://www.clinic.example/public/upfile/file/" + data.head).into(holder.intro_icon);
        }else{
            Picasso.with(context).cancelRequest(holder.intro_icon);
            holder.intro_icon.setImageResource(R.drawable.def);
        }
        if(!TextUtils.isEmpty(data.name)){
            holder.intro_name.setText(data.name);
        }else{
            holder.intro_name.setText("未填写");
        }
        // datetime holds a date and a time part separated by "|"; for display the bar becomes two
        // spaces.
        holder.intro_order_time.setText(data.datetime.replace("|","  "));
        //判断开始时间是否到链接，到了才能连接
        String[] times = data.datetime.split("[|]");
        // Joins the date with the first five characters of the time part, e.g.
        // "YYYY-MM-DD|hh:mm..." gives "YYYY-MM-DDhh:mm", then "YYYYMMDDhhmm" once dashes and
        // colons are stripped, matching the pattern below; datetime without "|" or with a time
        // part shorter than five characters throws.
        String strStart = times[0] + times[1].substring(0,5);
        String newSstr = strStart.replace("-","").replace(":","");
        // Parsing uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Log.e("strStart",newSstr);
        Date dt = new Date();
        // The current time is read at bind time, so the check in the click handler uses the time
        // the row was last bound, not the moment of the click.
        final Long cutTimes = dt.getTime();
        try {
            final long millionSeconds = sdf.parse(newSstr).getTime();
            // Before the start time the label is turned black; once the start time has passed, it
            // keeps its layout color.
            if(cutTimes <= millionSeconds){
                holder.signed_tv.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The listener is set only after a successful parse; on ParseException this bind sets
            // none.
            holder.signed_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking before the slot start shows a not-yet-time toast; from the start
                    // onward, it calls the patient's mid in video mode with the order id.
                    if(cutTimes <= millionSeconds){
                        Toast.makeText(context,"未到预约时间！",Toast.LENGTH_SHORT).show();
                    }else{
                        RongCallKit.startSingleCall(context, data.mid, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, data.id);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Posts the order id for cancellation; row is the exact object to drop from mList if the
     * server reports success.
     */
    private void cancel(String id, final OrderBean.OrderData row) {
        RequestParams cancel = new RequestParams();
        cancel.put("id",id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.clinic.example/subject/video/video_cancel", cancel, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == HttpStatus.SC_OK) { //成功
                    String string = new String(responseBody);
                    Log.e("string",string);
                    JSONObject jsonObject = null;
                    String msg = null;
                    String status = null;
                    // A parse failure leaves status null, so nothing is removed.
                    try {
                        jsonObject = new JSONObject(string);
                        msg = jsonObject.getString("msg");
                        status = jsonObject.getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only status "1" removes the row, by object, and refreshes the list.
                    if("1".equals(status)){//删除
                        mList.remove(row);
                        notifyDataSetChanged();
                    }
                    // The server message is shown for any 200 response, whether the cancel
                    // succeeded or not.
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the list is left as is and only a network-error toast appears.
                Toast.makeText(context,"连接网络失败，请检查网络！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Caches one row's child views for reuse.
     */
    class ViewHolder {
        public TextView order_time;  //订单日期时间
        public TextView intro_name;  //患者姓名
        public TextView intro_order_time;  //预约时间
        public TextView signed_tv;
        public ImageView intro_icon;
    }
}
