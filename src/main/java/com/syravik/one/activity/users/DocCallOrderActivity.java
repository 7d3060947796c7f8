/*
 * Lists the logged-in user's video orders in two tabs, pending and complete, sharing a single
 * ListView. The flag field records the active tab ("0" for pending, "1" for complete). Each
 * request's handler drops its reply if the flag has changed meanwhile, so a late reply for the
 * other tab cannot take over the list. A successful load clears the other tab's list, parses the
 * body into OrderBean, fills its own list and sets a fresh adapter. Tapping a row opens
 * DocCheckCaseActivity with that order's id.
 */
package com.syravik.one.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.adapter.DocFinishAdapter;
import com.syravik.one.adapter.DocOrderAdapter;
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

public class DocCallOrderActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView tv_completed;
    private TextView tv_order;
    private TextView tv_11;
    private TextView tv_22;
    private ListView lv_order;
    private OrderBean orderBean;
    /**
     * Separate backing lists per tab; each becomes the data of the adapter built for it in
     * processData or processFinishData.
     */
    private List<OrderBean.OrderData> mMenusOrder = new ArrayList<OrderBean.OrderData>();
    private List<OrderBean.OrderData> mMenusFinish = new ArrayList<OrderBean.OrderData>();
    /**
     * Both adapters stay null until their tab first loads; a list is only non-empty after its
     * adapter is assigned in the same method, so the isEmpty guards keep notifyDataSetChanged off
     * a null adapter.
     */
    private DocOrderAdapter mOrderAdapter;
    private DocFinishAdapter mFinishAdapter;
    /**
     * Active tab: "0" for pending and "1" for complete; starts at "0" to match the first load in
     * onCreate.
     */
    private String flag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_sign);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_order = (TextView) findViewById(R.id.tv_order);
        lv_order = (ListView) findViewById(R.id.lv_order);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        tv_completed.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's OrderData id as the "id" extra that DocCheckCaseActivity
                // uses to fetch the case.
                startActivity(new Intent(DocCallOrderActivity.this, DocCheckCaseActivity.class).putExtra("id", ((OrderBean.OrderData) parent.getItemAtPosition(position)).id));
            }
        });
        //先显示未接的订单
        getOrderData();
    }

    /**
     * 获取未接单的订单
     */
    private void getOrderData() {
        // Orders are requested for the stored user id, or "" if none is stored.
        String mid = SharedPreferencesUtils.getString(this, "userid", "");
        RequestParams params = new RequestParams();
        params.put("mid", mid);
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so this is 50 seconds.
        client.setTimeout(50 * 1000);
        client.post("http://api.clinic.example/subject/video/pending", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Ignores the reply if the user has switched to the completed tab since this
                // request was sent.
                if (statusCode == 200 && "0".equals(flag)) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // Empties the completed tab's list so its adapter shows nothing before the
                        // pending list is attached.
                        if (!mMenusFinish.isEmpty()) {
                            mMenusFinish.clear();
                            mFinishAdapter.notifyDataSetChanged();
                        }
                        // Only status "1" replaces the list; any other status leaves the list as
                        // it was and shows the server's msg.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    /**
     * Rebuilds mMenusOrder from the parsed data and attaches a new adapter each time, instead of
     * updating the old one.
     */
    private void processData(String string) {
        orderBean = GsonUitls.json2Bean(string, OrderBean.class);
        mMenusOrder.clear();
        for (OrderBean.OrderData item : orderBean.data) {
            mMenusOrder.add(item);
        }
        mOrderAdapter = new DocOrderAdapter(this, mMenusOrder);
        lv_order.setAdapter(mOrderAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order:
                // The flag is set before the request so that any completed-tab reply still in
                // flight is discarded by its flag check.
                flag = "0";
                // tv_11 and tv_22 mark the active tab; only one is visible at a time.
                tv_11.setVisibility(View.VISIBLE);
                tv_22.setVisibility(View.GONE);
                tv_order.setTextColor(getResources().getColor(R.color.order));
                tv_completed.setTextColor(getResources().getColor(R.color.black));
                getOrderData();
                break;
            case R.id.tv_completed:
                flag = "1";
                tv_22.setVisibility(View.VISIBLE);
                tv_11.setVisibility(View.GONE);
                tv_completed.setTextColor(getResources().getColor(R.color.order));
                tv_order.setTextColor(getResources().getColor(R.color.black));
                getFinishData();
                break;
        }
    }

    /**
     * 得到完成的订单
     */
    private void getFinishData() {
        String mid = SharedPreferencesUtils.getString(this, "userid", "");
        RequestParams params = new RequestParams();
        params.put("mid", mid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50 * 1000);
        client.post("http://api.clinic.example/subject/video/complete", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Mirror of the pending check: the reply is used only while the completed tab is
                // still active.
                if (statusCode == 200 && "1".equals(flag)) {
                    String string = new String(responseBody);
                    Log.e("SUBSCRIBE", string);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // Clears the pending list so switching tabs never shows the previous tab's
                        // rows under the new adapter.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    /**
     * Same steps as processData, but fills mMenusFinish and attaches a DocFinishAdapter.
     */
    private void processFinishData(String result) {
        orderBean = GsonUitls.json2Bean(result, OrderBean.class);
        mMenusFinish.clear();
        for (OrderBean.OrderData item : orderBean.data) {
            mMenusFinish.add(item);
        }
        mFinishAdapter = new DocFinishAdapter(this, mMenusFinish);
        lv_order.setAdapter(mFinishAdapter);
    }
}
