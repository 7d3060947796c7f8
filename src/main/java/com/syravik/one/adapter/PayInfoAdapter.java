/*
 * Lists payment records. Each row shows dname, the formatted creation time, a label chosen by
 * status, and the money amount with a sign and color. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.bean.PayinfoBean;
import com.syravik.one.utils.MyDateUtils;

import java.util.List;

public class PayInfoAdapter extends BaseAdapter{

	private List<PayinfoBean.PayinfoData> mList;
	private Context context;
	
	public PayInfoAdapter(Context context,List<PayinfoBean.PayinfoData> mList) {
		this.mList = mList;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A recycled view is reused only when it is a LinearLayout; anything else is replaced by a
		// freshly inflated row.
		if (convertView != null && convertView instanceof LinearLayout){
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}else{
			view = View.inflate(context, R.layout.payinfo_item, null);
			holder = new ViewHolder();
			holder.tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_paynum = (TextView) view.findViewById(R.id.tv_paynum);
			holder.tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
			view.setTag(holder);
		}
		PayinfoBean.PayinfoData data = mList.get(position);
		holder.tv_statu.setText(data.dname);
		// creattime is in seconds and is converted to milliseconds in long arithmetic before
		// formatting.
		String time = MyDateUtils.getDateToString(data.creattime*1000L);
		holder.tv_time.setText(time);
		// status must be non-null here, because equals is called on it. It maps "0" to "支出", "1"
		// to "收入", "2" to "审核中" and "3" to "交易成功".
		if (data.status.equals("0")){
			holder.tv_paynum.setText("支出");
		}else if (data.status.equals("1")){
			holder.tv_paynum.setText("收入");
		}else if (data.status.equals("2")){
			holder.tv_paynum.setText("审核中");
		}else if (data.status.equals("3")){
			holder.tv_paynum.setText("交易成功");
		}
		// Only status "1" gets "+" in red. Every other status, including "2" and "3", gets "-" in
		// blue, so money "50" with status "3" shows "-50" in blue.
		if ("1".equals(data.status)){
			holder.tv_paymoney.setText("+"+data.money);
			holder.tv_paymoney.setTextColor(Color.RED);
		}else{
			holder.tv_paymoney.setText("-"+data.money);
			holder.tv_paymoney.setTextColor(Color.BLUE);
		}
		
		return view;
	}
	
	/**
	 * Holds the row's four TextViews so getView can rebind a recycled row without looking them up
	 * again.
	 */
	public class ViewHolder{
		public TextView tv_statu;
		public TextView tv_time;
		public TextView tv_paynum;
		public TextView tv_paymoney;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
