/*
 * Lists the signed-in user's messages and opens MsgDetail for the message tapped. The list is
 * requested again on every onResume, so it refreshes when the user comes back from a detail
 * screen. The reply replaces the contents of mList, and the inner MsgAdapter draws straight from
 * that same list. The click handler reads it too, so list positions, adapter rows and message ids
 * stay in step.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.MessageBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.MyDateUtils;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 *
 */
public class MessageCenter extends MyBaseActivity {
	private ListView lv_msg;
	/**
	 * Only the network callback on the UI thread changes this list, and it always calls
	 * notifyDataSetChanged afterwards, so the adapter never sees a size it was not told about.
	 */
	private List<MessageBean.MessageData> mList = new ArrayList<MessageBean.MessageData>();
	private MsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		lv_msg = (ListView) findViewById(R.id.lv_msg);
		adapter = new MsgAdapter();
		lv_msg.setAdapter(adapter);
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessageCenter.this, MsgDetail.class);
				// The message's own id is passed, not the row position, so MsgDetail does not
				// depend on the list order.
				intent.putExtra("mid", mList.get(position).id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetching in onResume rather than onCreate covers the first display and every return to this
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * 获取消息列表
	 */
	private void getData() {
		// The request is keyed by the saved mobile number and token, not by userid.
		String mobile = SharedPreferencesUtils.getString(getApplicationContext(), "mobile", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("token", token);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://api.clinic.example/mobile/user/msg", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					try {
						JSONObject jsonObject = new JSONObject(string);
						String msg = jsonObject.getString("msg");
						String status = jsonObject.getString("status");
						// Only status "1" touches the list. Any other status leaves the previous
						// rows in place and shows the message.
						if ("1".equals(status)) {
							MessageBean bean = GsonUitls.json2Bean(string, MessageBean.class);
							// The list is cleared before the new data is added, so each reply
							// replaces the old rows. A null bean or null data leaves the list
							// empty.
							mList.clear();
							if (bean != null && bean.data != null) {
								mList.addAll(bean.data);
							}
							adapter.notifyDataSetChanged();
						} else {
							toast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	/**
	 * MsgAdapter reads mList directly instead of keeping its own copy, so changes show up only
	 * after notifyDataSetChanged.
	 */
	class MsgAdapter extends BaseAdapter {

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
			// The row position serves as the id, and the click handler looks the message up in
			// mList by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row already carries its ViewHolder in its tag. New rows are inflated and
			// tagged once, so findViewById runs only for new views.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(MessageCenter.this, R.layout.message_center_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_read = (TextView) view.findViewById(R.id.tv_read);
				view.setTag(holder);
			}
			MessageBean.MessageData data = mList.get(position);
			holder.tv_title.setText(data.title);
			// creattime is in seconds and is multiplied by 1000 for milliseconds. A null time is
			// shown as empty text so a reused row does not keep an old value.
			if (data.creattime != null) {
				holder.tv_time.setText(MyDateUtils.convertmm(data.creattime * 1000L));
			} else {
				holder.tv_time.setText("");
			}
			// Only "1" shows as read. Null or any other value shows as unread.
			if ("1".equals(data.haveread)) {
				holder.tv_read.setText("已读");
			} else {
				holder.tv_read.setText("未读");
			}
			return view;
		}
	}

	/**
	 * Holds the three views of one row so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_read;
	}
}
