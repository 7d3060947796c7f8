/*
 * Lists the user's money records. onCreate shows a loading dialog and calls initData, which POSTs
 * the stored uid and token. A status "1" response goes to processData, which parses it into
 * PayinfoBean items and appends them to mMenus, the list behind PayInfoAdapter. The dialog is
 * dismissed on failure, on a non-"1" status and after parsing.
 */
package com.syravik.one.activity.money;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.adapter.PayInfoAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.PayinfoBean;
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

public class PayInfoActivity extends MyBaseActivity {

	private ListView lv_payinfo;
	private PayinfoBean payinfoBean;
	private PayInfoAdapter adapter;
	/**
	 * The adapter is given this same list instance, so items added here appear after
	 * notifyDataSetChanged.
	 */
	private List<PayinfoBean.PayinfoData> mMenus = new ArrayList<PayinfoBean.PayinfoData>();
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payinfo);
		// Built with the activity rather than the application context, because a dialog needs an
		// activity window.
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();

		lv_payinfo = (ListView) findViewById(R.id.lv_payinfo);
		initData();
	}

	private void initData() {

		String userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");

		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("token", token);

		AsyncHttpClient client = new AsyncHttpClient();

		client.post("https://api.clinic.example/mobile/manage/record", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					// Stays null when parsing fails, so a malformed body falls through to the else
					// branch below.
					String msg = null;
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// The constant comes first, so a null status compares as false instead of
					// throwing.
					if ("1".equals(status)) {
						// The whole body is parsed again here into a bean, separately from the
						// JSONObject check above.
						processData(string);
						pd.dismiss();
					} else {
						pd.dismiss();
						toast(msg);
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				toast("连接网络失败，请检查网络！");
			}
		});
	}

	protected void processData(String result) {
		payinfoBean = GsonUitls.json2Bean(result, PayinfoBean.class);
		if (payinfoBean != null) {
			// Appends without clearing, so each call adds to any items already in mMenus.
			for (PayinfoBean.PayinfoData item : payinfoBean.data) {
				mMenus.add(item);
			}
		}
		// The first call creates and attaches the adapter even when parsing gave null, which shows
		// an empty list. Later calls only refresh the existing adapter.
		if (adapter == null) {
			adapter = new PayInfoAdapter(getApplicationContext(), mMenus);
			lv_payinfo.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

}
