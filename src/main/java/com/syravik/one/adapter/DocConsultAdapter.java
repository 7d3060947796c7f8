/*
 * Binds a list of ConsultBean.ConsultData to rows inflated from consulting_record_item. Inflated
 * rows are recycled through a ViewHolder kept in the view's tag. Each row shows the title, the raw
 * creattime, the amount with a ￥ sign, the formatted time and whether the record is rated. The
 * delete and tv_con views are hidden.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.bean.ConsultBean;
import com.syravik.one.utils.MyDateUtils;

import java.util.List;

/**
 * 医生的咨询记录列表
 */
public class DocConsultAdapter extends BaseAdapter {
    /**
     * This holds the caller's list itself rather than a copy, so changes to that list show after
     * notifyDataSetChanged.
     */
    private List<ConsultBean.ConsultData> mList;
    private Context context;

    public DocConsultAdapter(Context context, List<ConsultBean.ConsultData> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled view is reused only when it is a LinearLayout. Otherwise a fresh row is
        // inflated and its holder is built again.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.consulting_record_item, null);
            holder = new ViewHolder();
            holder.tv_ddnum = (TextView) view.findViewById(R.id.tv_ddnum);
            holder.tv_ddmoney = (TextView) view.findViewById(R.id.tv_ddmoney);
            holder.tv_ddtime = (TextView) view.findViewById(R.id.tv_ddtime);
            holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            // These two views are hidden only at inflation. That is enough, because every reused
            // view was first built in this branch.
            view.findViewById(R.id.tv_del).setVisibility(View.GONE);
            view.findViewById(R.id.tv_con).setVisibility(View.GONE);
            view.setTag(holder);
        }
        ConsultBean.ConsultData data = mList.get(position);
        holder.tv_status.setText(data.title);
        // tv_ddnum shows the unformatted creattime number, for example 1500000000.
        holder.tv_ddnum.setText("" + data.creattime);
        // A null or empty amount shows ￥0.00. Any other amount is appended as given, so "12.5"
        // shows as ￥12.5 with no padding.
        holder.tv_ddmoney.setText(TextUtils.isEmpty(data.amount) ? "￥0.00" : "￥" + data.amount);
        // creattime is in seconds and is multiplied by 1000L into a long before formatting, so it
        // cannot overflow int. For example, 1500000000 becomes 1500000000000 ms.
        holder.tv_ddtime.setText(MyDateUtils.convert(data.creattime * 1000L));
        // Only the exact status "1" counts as rated. Null or any other value shows 未评价.
        holder.tv_service.setText("1".equals(data.status) ? "已评价" : "未评价");
        return view;
    }

    static class ViewHolder {
        TextView tv_ddnum;
        TextView tv_ddmoney;
        TextView tv_ddtime;
        TextView tv_service;
        TextView tv_status;
    }
}
