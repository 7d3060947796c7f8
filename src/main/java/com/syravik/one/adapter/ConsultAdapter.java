/*
 * Binds a list of consultation records to list rows, showing creation time, amount, a
 * patient-and-doctor caption and an evaluation label for each row. getView reuses a row's views
 * through a ViewHolder kept as the view tag, then attaches three click handlers for the row's
 * record. One opens the evaluation screen or refuses if the record is already evaluated, one opens
 * the doctor's detail screen, and one confirms a delete. A confirmed delete sends a request and,
 * on success, removes the record from the list and refreshes. The constructor stores the caller's
 * list itself, so these removals also change the caller's list.
 */
package com.syravik.one.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.activity.consult.ConsultEvaActivity;
import com.syravik.one.activity.doctor.DoctorDetailActivity;
import com.syravik.one.bean.ConsultBean;
import com.syravik.one.utils.MyDateUtils;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAdapter extends BaseAdapter {
    /**
     * Backing rows, held by reference; a successful delete removes entries from this same list.
     */
    private List<ConsultBean.ConsultData> mList;
    private Context context;
    private Activity activity;
    public ConsultAdapter(Context context, List<ConsultBean.ConsultData> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Dereferences mList directly, so the list must be non-null before the adapter is
        // attached.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A recycled view is reused only if it is a LinearLayout; it then carries the ViewHolder
        // stored by the else branch, so findViewById runs only once per inflated row.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.consulting_record_item, null);
            holder = new ViewHolder();
            holder.tv_ddnum = (TextView) view.findViewById(R.id.tv_ddnum);
            holder.tv_ddmoney = (TextView) view.findViewById(R.id.tv_ddmoney);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_ddtime = (TextView) view.findViewById(R.id.tv_ddtime);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
            holder.tv_con = (TextView) view.findViewById(R.id.tv_con);
            holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
            view.setTag(holder);
        }
        final ConsultBean.ConsultData data = mList.get(position);
        holder.tv_status.setText(data.title);
        // Status "0" marks a record not yet evaluated and "1" one already evaluated, shown in
        // gray; any other value leaves tv_service as it was.
        if("0".equals(data.status)){
            holder.tv_service.setText("服务评价");
        }else if("1".equals(data.status)){
            holder.tv_service.setText("已评价");
            holder.tv_service.setTextColor(context.getResources().getColor(R.color.btn_gray_pressed));
        }
        // Shows the raw creattime number, turned into text by concatenating it with the empty
        // string.
        holder.tv_ddnum.setText(""+data.creattime);
        // A null or empty amount shows a zero amount instead of the currency sign alone.
        if(TextUtils.isEmpty(data.amount)){
            holder.tv_ddmoney.setText("￥0.00");
        }else {
            holder.tv_ddmoney.setText("￥"+data.amount);
        }
        // The caption joins the user name stored under "name" (empty if absent) with the doctor
        // name; when docname is empty, tv_content is not set in this bind.
        if(!TextUtils.isEmpty(data.docname)){
            String mName = SharedPreferencesUtils.getString(context, "name", "");
            holder.tv_content.setText(mName+"咨询"+data.docname+"医生");
        }
        // creattime is in seconds; the 1000L factor makes the product a long, so 1,700,000,000
        // seconds becomes 1,700,000,000,000 ms instead of overflowing int.
        String time = MyDateUtils.convert(data.creattime * 1000L);
        holder.tv_ddtime.setText(time);

        // setOnClickListener replaces any listener from an earlier bind, so a recycled row always
        // acts on the final data captured for this position.
        holder.ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record id goes out under the "did" key and the doctor id under "d".
                if("0".equals(data.status)){
                    Intent intent = new Intent(context, ConsultEvaActivity.class);
                    intent.putExtra("did",data.id);
                    intent.putExtra("d",data.did);
                    context.startActivity(intent);
                }else if("1".equals(data.status)){
                    Toast.makeText(context,"你已经评价，不能再评价！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the doctor's detail screen, passing the doctor id under "userid".
        holder.tv_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                intent.putExtra("userid",data.did);
                context.startActivity(intent);
            }
        });
        // The delete is sent only after the user confirms in a dialog.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认删除吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除
                        RequestParams params = new RequestParams();
                        // The stored token, or an empty string if none is saved, is sent together
                        // with the record id.
                        String token = SharedPreferencesUtils.getString(context, "token", "");
                        params.put("id",data.id);
                        params.put("token",token);
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.get("http://api.clinic.example/mobile/manage/advicedel", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // Only an HTTP 200 body is parsed; other success codes are
                                // ignored.
                                if (statusCode == HttpStatus.SC_OK) { //成功
                                    String string = new String(responseBody);
                                    Log.e("string",string);
                                    JSONObject jsonObject = null;
                                    String msg = null;
                                    String status = null;
                                    // If parsing fails, status stays null, so the "1" check below
                                    // fails and nothing is removed or shown.
                                    try {
                                        jsonObject = new JSONObject(string);
                                        msg = jsonObject.getString("msg");
                                        status = jsonObject.getString("status");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if("1".equals(status)){
                                        // Removes by object rather than by position, so the right
                                        // record goes even if rows shifted while the request was
                                        // pending.
                                        mList.remove(data);
                                        notifyDataSetChanged();
                                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Any transport or HTTP failure only shows a network-error toast;
                                // the list is untouched.
                                Toast.makeText(context,"连接网络失败，请检查网络！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel just closes the dialog without sending anything.
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
        return view;
    }
    /**
     * Caches one row's child views so a rebind doesn't search the layout again.
     */
    class ViewHolder {
        public TextView tv_ddnum;  //订单编号
        public TextView tv_ddmoney;  //金额
        public TextView tv_content;  //诊断内容
        public TextView tv_ddtime; //时间

        /**
         * Delete trigger.
         */
        public TextView tv_del;
        /**
         * Opens the doctor's detail screen.
         */
        public TextView tv_con;
        public TextView tv_service;
        /**
         * Click target for evaluation; tv_service inside it shows the state.
         */
        public LinearLayout ll_service;
        /**
         * Shows the record's title.
         */
        public TextView tv_status;
    }
}
