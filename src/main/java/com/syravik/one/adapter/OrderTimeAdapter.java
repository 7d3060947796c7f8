/*
 * Shows a list of bookable time slots, each row giving the weekday and date, a time range and a
 * booking button. Tapping a row's button calls order() with the adapter's id and that row's date
 * and time. order() posts the request in the background. On a reply it either opens showOkDialog()
 * with the remaining count or shows a toast chosen by the server's status.
 */
package com.syravik.one.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.bean.OrderTimeBean;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTimeAdapter extends BaseAdapter{

	/**
	 * Rows backing the list. getCount dereferences it, so it must be non-null.
	 */
	private List<OrderTimeBean.OrderTimeData> mList;
	private Context context;
	private String name;
	private String id;
	
	
	public OrderTimeAdapter(Context context,List<OrderTimeBean.OrderTimeData> mList,String name,String id) {
		this.mList = mList;
		this.context = context;
		this.name = name;
		this.id = id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView != null){
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}else{
			view = View.inflate(context, R.layout.time_item, null);
			holder = new ViewHolder();
			holder.time_today = (TextView) view.findViewById(R.id.time_today);
			holder.time_section = (TextView) view.findViewById(R.id.time_section);
			holder.time_order = (TextView) view.findViewById(R.id.time_order);
			view.setTag(holder);
		}
		// Declared final so the click listener captures this row's slot. The listener is replaced
		// on every getView call, so a recycled view always books the row it currently shows.
		final OrderTimeBean.OrderTimeData data = mList.get(position);
		// substring(5) drops the first five characters of the date, turning "YYYY-MM-DD" into
		// "MM-DD". A date shorter than five characters throws.
		holder.time_today.setText(data.week+"\n"+data.date.substring(5));
		holder.time_section.setText(data.time);
		holder.time_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order(id,data.date,data.time);
			}
		});
		return view;
	}
	
	/**
	 * 预约
	 */
	
	private void order(String id, String date, String time) {
		
		
		String mid = SharedPreferencesUtils.getString(context, "userid", "");
		// Date and time are joined with "|" into one value; date "D" and time "T" give "D|T".
		String t = date+"|"+time;
		
	    RequestParams params = new RequestParams();
	    params.put("mid", mid);
	    params.put("did", id);
	    params.put("t", t);
	    
	    Log.e("mid", mid);
	    Log.e("id", id+"ss");
	    Log.e("t", t);
	    
	    
	    AsyncHttpClient  client = new AsyncHttpClient();
	    client.post("http://api.clinic.example/subject/video/appointment", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only status 200 is parsed; any other success code produces no feedback.
				if (statusCode == 200){
					String string = new String(responseBody);
					Log.e("string", string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						// getString throws when "msg" or "status" is missing. The catch below then
						// only prints the trace and the user sees nothing.
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// "1" means booked: "times" is read from the first element of the "data"
						// array. "2" means this slot was already booked, and any other value shows
						// the server's msg.
						if ("1".equals(status)){
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							JSONObject optJSONObject = jsonArray.getJSONObject(0);
							String times = optJSONObject.getString("times");
							showOkDialog(times);
						}else if ("2".equals(status)){
							Toast.makeText(context, "您已预约，请勿重复提交！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
				
			}
	    	
	    });
		
	}

	/**
	 * Caches the row's three TextViews in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public TextView time_today;
		public TextView time_section;
		public TextView time_order;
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

	
	/**
	 * 预约成功
	 */
	private void showOkDialog(String times) {
		View layout = LayoutInflater.from(context).inflate(R.layout.viewdialog, null);
		// The dialog is shown first and its title is filled in afterwards. The text is set on the
		// same inflated layout, so it still appears.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).show();
		
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_title.setText("预约成功！您还可预约"+times+"次");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	
	
	
}
