/*
 * Shows a list of StateBean.StateData records as rows of the tixianstate_item layout and lets the
 * user withdraw a pending one. getView fills in the bank type, money, bank number, creation time
 * and a status label. Rows whose status is "1" are styled as finished; all others are styled as
 * pending with an active cancel view. Tapping cancel on a pending row posts the record id and the
 * stored token. When the JSON reply has status "1", the record is removed from the list and the
 * adapter refreshes.
 */
package com.syravik.one.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravik.one.R;
import com.syravik.one.bean.StateBean;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TixianAdapter extends BaseAdapter {
    /**
     * This is the caller's list object itself, not a copy, so a removal after a successful cancel
     * also changes the caller's list.
     */
    private List<StateBean.StateData> mList;
    private Context context;

    public TixianAdapter(Context context, List<StateBean.StateData> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A recycled view is reused only when it is a LinearLayout, and its tag must then be the
        // ViewHolder stored when it was inflated.
        if (convertView != null && convertView instanceof LinearLayout) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.tixianstate_item, null);
            holder = new ViewHolder();
            holder.tv_bank = ((TextView) view.findViewById(R.id.tv_bank));
            holder.tv_state_money = (TextView) view.findViewById(R.id.tv_state_money);
            holder.tv_tixian_phone = (TextView) view.findViewById(R.id.tv_tixian_phone);
            holder.tv_tixian_state = (TextView) view.findViewById(R.id.tv_tixian_state);
            holder.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }
        final StateBean.StateData data = mList.get(position);
        holder.tv_bank.setText(data.banktype);
        // The amount string gets a fixed currency character in front, with no number formatting.
        holder.tv_state_money.setText("\uffe5" + data.money);
        holder.tv_tixian_phone.setText(data.banknum);
        // Only the exact string "1" counts as finished; null or any other value, such as "0",
        // falls to the pending branch.
        if ("1".equals(data.status)) {
            holder.tv_tixian_state.setText("已完成");
            holder.tv_cancel.setText("已完成");
            holder.tv_cancel.setClickable(false);
            holder.tv_cancel.setTextColor(Color.GRAY);
            holder.tv_tixian_state.setTextColor(Color.GRAY);
        } else {
            holder.tv_tixian_state.setText("审核中");
            holder.tv_cancel.setText("取消申请");
            holder.tv_tixian_state.setTextColor(Color.BLUE);
            holder.tv_cancel.setTextColor(Color.RED);
            holder.tv_cancel.setClickable(true);
        }
        holder.tv_time.setText(data.creatime);
        // A new listener is set on every bind so that it captures this row's data; without that, a
        // recycled view would cancel the record it showed before.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setOnClickListener makes the view clickable again, so completed entries are ignored here
                if ("1".equals(data.status)) {
                    return;
                }
                String token = SharedPreferencesUtils.getString(context,"token","");
                RequestParams params = new RequestParams();
                // The request carries the record id and the token read from SharedPreferences
                // under the key "token".
                params.put("id", data.id);
                params.put("token", token);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://api.clinic.example/mobile/user/delcash", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int stasuCode, Header[] headers, byte[] responseBody) {
                        // Only code 200 is handled; any other success code shows no toast and
                        // changes nothing.
                        if (stasuCode == 200) {
                            String json = new String(responseBody);
                            try {
                                JSONObject object = new JSONObject(json);
                                // getString throws JSONException when msg or status is absent, so
                                // such a reply shows no toast and keeps the row.
                                String msg = object.getString("msg");
                                String status = object.getString("status");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if ("1".equals(status)) {
                                    // StateData does not override equals, so this removes this
                                    // exact object rather than a record with matching fields.
                                    mList.remove(data);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int stasuCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                        // Network errors and error replies end here and only show a toast; the row
                        // stays in the list.
                        Toast.makeText(context, "连接网络失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Caches the six TextViews of a row so that rebinding a recycled view skips findViewById.
     */
    public class ViewHolder {
        public TextView tv_bank;
        public TextView tv_state_money;
        public TextView tv_tixian_phone;
        public TextView tv_tixian_state;
        public TextView tv_cancel;
        public TextView tv_time;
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
        // The id is just the position, so it shifts when an earlier row is removed.
        return position;
    }
}
