/*
 * Lists the user's withdrawal records. onCreate opens a loading dialog, and initData sends uid and
 * token as a GET to the cash list endpoint. A status "1" reply is parsed by processData into
 * StateBean items, which are appended to mMenus for TixianAdapter. The dialog is dismissed on
 * failure, on a non-"1" status and after parsing.
 */
package com.syravik.one.activity.money;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.adapter.TixianAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.StateBean;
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

public class TixianStateActivity extends MyBaseActivity {

	private ListView lv_state;
	private StateBean stateBean;
	private TixianAdapter adapter;
	/**
	 * The adapter receives this same list instance, so later additions show after
	 * notifyDataSetChanged.
	 */
	private List<StateBean.StateData> mMenus = new ArrayList<StateBean.StateData>();
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixianstate);
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();
		lv_state = (ListView) findViewById(R.id.lv_state);
		initData();
	}

	private void initData() {
		String userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");

		RequestParams params = new RequestParams();
		params.put("uid", userid);
		params.put("token", token);

		AsyncHttpClient client = new AsyncHttpClient();

		client.get("http://api.clinic.example/mobile/user/cashlist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String string = new String(responseBody);
					Log.e("string", string);
					// Both stay null if parsing throws, so a body missing msg or status takes the
					// else branch, and the toast then gets a null message.
					String msg = null;
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(string);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Comparing against the constant keeps a null status from throwing.
					if ("1".equals(status)) {
						// processData runs before dismiss, so the list is already filled when the
						// dialog closes.
						processData(string);
						pd.dismiss();
					}else{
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
		stateBean = GsonUitls.json2Bean(result, StateBean.class);
		if (stateBean != null) {
			// Appends to any existing items; mMenus is never cleared here.
			for (StateBean.StateData item : stateBean.data) {
				mMenus.add(item);
			}
		}
		// The adapter is created once on the first call, even for a null bean, which gives an
		// empty list. Later calls just notify it of the new items.
		if (adapter == null) {
			adapter = new TixianAdapter(getApplicationContext(), mMenus);
			lv_state.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}
}
