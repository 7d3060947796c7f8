/*
 * Shows booked orders as rows with creation time, doctor photo, name, position, booked slot and
 * price, each with a button that cancels the booking. getView binds a row and wires the button to
 * a confirmation MessageDialog, and confirming calls cancel, which posts the order id to the
 * server. When the reply's status is 1, the row is removed from the shared list and the list view
 * is refreshed. The server message is shown as a toast either way.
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
import com.syravik.one.view.MessageDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter, also shrunk by cancel; getCount needs the list to be non-null.
     */
    private List<OrderBean.OrderData> mList;
    private Context context;

    public OrderAdapter(Context activity, List<OrderBean.OrderData> mList) {
        this.mList = mList;
        context = activity;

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
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // Any non-null convertView is taken to carry the ViewHolder that the else branch stores as
        // its tag.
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
        // Status and button text are the same for every row.
        holder.order_status.setText("订单已预约");
        holder.signed_tv.setText("取消预约");

        final OrderBean.OrderData data = mList.get(position);
        // creattime is in seconds, and multiplying by 1000L keeps the product in long arithmetic,
        // so 1700000000 becomes 1700000000000 ms without int overflow.
        String time = MyDateUtils.convertmm(data.creattime * 1000L);
        holder.order_time.setText(time);
        // head is appended to the upload folder path, and Picasso loads the result into the row
        // icon.
        Picasso.with(context).load("http://www.videodoc.example/public/upfile/file/" + data.head).into(holder.intro_icon);

        if(!TextUtils.isEmpty(data.name)){
            holder.intro_name.setText(data.name);
        }else{
            holder.intro_name.setText("未填写");
        }

        // A non-empty position is bracketed, so X shows as [X].
        if(!TextUtils.isEmpty(data.position)){
            holder.intro_position.setText("["+data.position+"]");
        }else{
            holder.intro_position.setText("未填写");
        }

        // Each bar in the slot becomes two spaces, so a|b shows as a  b.
        holder.intro_order_time.setText("预约时间:"+data.datetime.replace("|","  "));
        holder.order_price.setText(data.price);
        // data is final, so this listener cancels the order this row showed when it was bound.
        holder.signed_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MessageDialog messageDialog = new MessageDialog(context);
                messageDialog.setHideTitle();
                messageDialog.setMessage("确认取消预约吗？");
                messageDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                // The dialog closes before the request starts, and no progress indicator is shown
                // while the request runs.
                messageDialog.setRightButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        cancel(data.id, data);
                    }
                });

            }
        });


        return view;
    }
    /**
     * The row object is passed along so removal targets that element even if positions shift
     * before the reply arrives.
     */
    private void cancel(String id, final OrderBean.OrderData row) {
        RequestParams params = new RequestParams();
        params.put("id", id);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.videodoc.example/subject/video/video_cancel", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    String msg = null;
                    String status = null;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        msg = jsonObject.getString("msg");
                        status = jsonObject.getString("status");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Only status 1 removes the row: List.remove(Object) drops the first element
                    // equal to it, and notifyDataSetChanged redraws the list.
                    if ("1".equals(status)) {
                        mList.remove(row);
                        notifyDataSetChanged();
                    }
                    // The toast is shown whether or not the cancel succeeded.
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Child views cached in each row's tag by getView.
     */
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
