/*
 * Lists video orders for the signed-in user in one ListView that switches between a pending tab
 * and a completed tab. Each tab posts the stored "userid" as "mid" to its own endpoint. On a
 * successful reply it empties the other tab's list, parses the body with Gson into OrderBean, and
 * sets a freshly built adapter on the shared ListView. The shared field flag records the selected
 * tab, and each reply handler checks it so that only replies for that tab are applied. Tapping a
 * row opens DocCheckCaseActivity with that row's id.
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

public class DocvideoOrderActivity extends MyBaseActivity implements View.OnClickListener {

    private DocOrderAdapter mOrderAdapter;
    private ListView lv_order;
    private OrderBean orderBean;
    private List<OrderBean.OrderData> mMenusOrder=new ArrayList<OrderBean.OrderData>();
    private List<OrderBean.OrderData> mMenusFinish=new ArrayList<OrderBean.OrderData>();
    private TextView tv_completed,tv_order,tv_11,tv_22;
    /**
     * Selected tab: "0" is pending and "1" is completed. It starts at "0" because onCreate loads
     * the pending list first.
     */
    private String flag="0";
    private DocFinishAdapter mFinishAdapter;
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
                // getItemAtPosition reads from whichever adapter is currently set, so the id comes
                // from the pending or the completed list, whichever is showing.
                startActivity(new Intent(DocvideoOrderActivity.this, DocCheckCaseActivity.class).putExtra("id", ((OrderBean.OrderData) parent.getItemAtPosition(position)).id));
            }
        });
        getOrderData();
    }
    private void getOrderData() {
        String mid = SharedPreferencesUtils.getString(DocvideoOrderActivity.this, "userid","");
        final RequestParams params = new RequestParams();
        params.put("mid", mid);
        final AsyncHttpClient  client = new AsyncHttpClient();
        // Timeout in milliseconds, so 50 seconds.
        client.setTimeout(50000);
        client.post("https://api.clinic.example/subject/video/pending", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                // The reply is used only while the pending tab is still selected. For example, if
                // the user taps the completed tab before this reply arrives, flag is already "1"
                // and the reply is dropped.
                if(statusCode==200&&"0".equals(flag)){
                    final String string=new String(responseBody);
                    Log.e("string",string);
                    try {
                        final JSONObject jsonObject = new JSONObject(string);
                        final String msg=jsonObject.getString("msg");
                        final String status = jsonObject.getString("status");
                        // The completed list is non-empty only after processFinishData has run,
                        // and that method also creates mFinishAdapter, so the adapter is never
                        // null here.
                        if(!mMenusFinish.isEmpty()){
                            mMenusFinish.clear();
                            mFinishAdapter.notifyDataSetChanged();
                        }
                        // Status "1" means the data can be loaded. Any other status shows the
                        // server's msg as a toast. A missing "msg" or "status" key throws
                        // JSONException, which only prints a stack trace.
                        if("1".equals(status)){
                            processData(string);
                        }else {
                            toast(msg);
                        }
                    } catch (final JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }
    private void processData(final String string) {
        // The whole body is parsed again with Gson, and its data array is copied item by item into
        // mMenusOrder.
        orderBean = GsonUitls.json2Bean(string, OrderBean.class);
        mMenusOrder.clear();
        for (final OrderBean.OrderData item : orderBean.data) {
            mMenusOrder.add(item);
        }
        // A new adapter is built on every load and replaces the one the ListView had, which may be
        // the completed-tab adapter.
        mOrderAdapter = new DocOrderAdapter(this,mMenusOrder);
        lv_order.setAdapter(mOrderAdapter);
    }
    @Override
    public void onClick(final View v) {
        // Each tab sets flag before it sends its request, so the reply handler accepts only the
        // response for the tab now showing.
        switch(v.getId()){
            case R.id.tv_order:
                flag="0";
                tv_11.setVisibility(View.VISIBLE);
                tv_22.setVisibility(View.GONE);
                tv_order.setTextColor(getResources().getColor(R.color.order));
                tv_completed.setTextColor(getResources().getColor(R.color.black));
                getOrderData();
                break;
            case R.id.tv_completed:
                flag="1";
                tv_22.setVisibility(View.VISIBLE);
                tv_11.setVisibility(View.GONE);
                tv_completed.setTextColor(getResources().getColor(R.color.order));
                tv_order.setTextColor(getResources().getColor(R.color.black));
                getFinishData();
                break;
        }
    }
    private void getFinishData() {
        String mid = SharedPreferencesUtils.getString(DocvideoOrderActivity.this, "userid","");
        final RequestParams params = new RequestParams();
        params.put("mid", mid);
        final AsyncHttpClient  client = new AsyncHttpClient();
        client.setTimeout(50000);
        client.post("https://api.clinic.example/subject/video/complete", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                // Mirror of the pending handler: the reply is applied only while the completed tab
                // is selected.
                if(statusCode==200&&"1".equals(flag)){
                    final String string=new String(responseBody);
                    Log.e("SUBSCRIBE",string);
                    try {
                        final JSONObject jsonObject = new JSONObject(string);
                        final String msg=jsonObject.getString("msg");
                        final String status = jsonObject.getString("status");
                        // mOrderAdapter exists whenever mMenusOrder has items, because only
                        // processData fills that list and processData also creates the adapter.
                        if(!mMenusOrder.isEmpty()){
                            mMenusOrder.clear();
                            mOrderAdapter.notifyDataSetChanged();
                        }
                        if("1".equals(status)){
                            processFinishData(string);
                        }else {
                            toast(msg);
                        }
                    } catch (final JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }
    private void processFinishData(final String string) {
        // Same steps as processData, but the items go into mMenusFinish and are shown with
        // DocFinishAdapter.
        orderBean = GsonUitls.json2Bean(string, OrderBean.class);
        mMenusFinish.clear();
        for (final OrderBean.OrderData item : orderBean.data) {
            mMenusFinish.add(item);
        }
        mFinishAdapter = new DocFinishAdapter(this,mMenusFinish);
        lv_order.setAdapter(mFinishAdapter);
    }
}
