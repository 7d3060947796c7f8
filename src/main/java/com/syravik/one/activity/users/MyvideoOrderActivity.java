/*
 * Shows the signed-in user's video bookings in one ListView, with two tabs: pending bookings come
 * from the bespoke endpoint and finished ones from the subscribe endpoint. Both requests post the
 * stored user id as "mid". A status of "1" hands the JSON to a parser that refills the matching
 * list and sets a new adapter on the shared ListView, while any other status toasts the server's
 * msg. Each fetch first empties the other tab's list, so only one list holds data at a time.
 * onCreate loads the pending tab, and each tab click recolors the labels, swaps the indicator
 * views and fetches again.
 */
package com.syravik.one.activity.users;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.adapter.FinishAdapter;
import com.syravik.one.adapter.OrderAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.OrderBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyvideoOrderActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Single list shared by both tabs; whichever adapter was set last decides what it shows.
     */
    private ListView lv_order;
    private TextView tv_completed;
    private TextView tv_order;
    /**
     * Holds the latest parsed response from either endpoint; each parse overwrites it.
     */
    private OrderBean orderBean;
    /**
     * Backing lists for the two adapters. Each list is filled only in the parser that also creates
     * its adapter, so a non-empty list means its adapter already exists.
     */
    private List<OrderBean.OrderData> mMenusOrder = new ArrayList<>();
    private List<OrderBean.OrderData> mMenusFinish = new ArrayList<>();
    private OrderAdapter mOrderAdapter;
    private FinishAdapter mFinishAdapter;
    /**
     * Indicator views under the two tab labels; onClick shows one and hides the other.
     */
    private TextView tv_11;
    private TextView tv_22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_order = (TextView) findViewById(R.id.tv_order);
        lv_order = (ListView) findViewById(R.id.lv_order);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);


        tv_completed.setOnClickListener(this);
        tv_order.setOnClickListener(this);

        getOrderData();
    }

    private void getOrderData() {
        // An empty id is posted when none is stored.
        String mid = SharedPreferencesUtils.getString(this, "userid", "");
        RequestParams params = new RequestParams();
        params.put("mid", mid);
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 50000 is 50 seconds.
        client.setTimeout(50000);
        client.post("http://api.example/subject/video/bespoke", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Other success codes are dropped with no message to the user.
                if (i == 200) {
                    String string = new String(bytes);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // getString throws JSONException when msg or status is absent, and the
                        // catch only prints the trace, so neither list changes.
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // Empties the finished tab before this tab's result arrives.
                        // mFinishAdapter is non-null here because mMenusFinish can only be
                        // non-empty after processFinishData built that adapter.
                        if (!mMenusFinish.isEmpty()) {
                            mMenusFinish.clear();
                            mFinishAdapter.notifyDataSetChanged();
                        }
                        if ("1".equals(status)) {
                            processData(string);
                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    private void processData(String string) {
        // Parses the whole body again as a bean; the loop below expects its data array to be
        // present.
        orderBean = GsonUitls.json2Bean(string, OrderBean.class);

        mMenusOrder.clear();
        for (OrderBean.OrderData item : orderBean.data) {
            mMenusOrder.add(item);
        }
        // A new adapter is built on every load instead of notifying the old one, and it replaces
        // whatever the ListView showed before.
        mOrderAdapter = new OrderAdapter(this, mMenusOrder);
        lv_order.setAdapter(mOrderAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order:
                tv_11.setVisibility(View.VISIBLE);
                tv_22.setVisibility(View.GONE);
                // The selected tab's label takes R.color.order and the other one black.
                tv_order.setTextColor(getResources().getColor(R.color.order));
                tv_completed.setTextColor(getResources().getColor(R.color.black));
                getOrderData();
                break;
            case R.id.tv_completed:
                tv_22.setVisibility(View.VISIBLE);
                tv_11.setVisibility(View.GONE);
                tv_completed.setTextColor(getResources().getColor(R.color.order));
                tv_order.setTextColor(getResources().getColor(R.color.black));
                getFinishData();
                break;
        }
    }

    private void getFinishData() {
        String mid = SharedPreferencesUtils.getString(this, "userid", "");
        RequestParams params = new RequestParams();
        params.put("mid", mid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000);
        client.post("http://api.example/subject/video/subscribe", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String string = new String(bytes);
                    Log.e("SUBSCRIBE", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // Same emptying as in getOrderData, with the tabs reversed: mMenusOrder is
                        // non-empty only after processData created mOrderAdapter.
                        if (!mMenusOrder.isEmpty()) {
                            mMenusOrder.clear();
                            mOrderAdapter.notifyDataSetChanged();
                        }
                        if ("1".equals(status)) {
                            processFinishData(string);
                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    private void processFinishData(String string) {
        orderBean = GsonUitls.json2Bean(string, OrderBean.class);

        mMenusFinish.clear();
        for (OrderBean.OrderData item : orderBean.data) {
            mMenusFinish.add(item);
        }
        mFinishAdapter = new FinishAdapter(this, mMenusFinish);
        lv_order.setAdapter(mFinishAdapter);
    }

}
