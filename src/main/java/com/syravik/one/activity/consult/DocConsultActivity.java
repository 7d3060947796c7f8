/*
 * Shows the current user's consultation records in a list. Each onResume empties the shared list,
 * refreshes the adapter and requests the records again. A successful reply is parsed with Gson and
 * appended to that same list, which backs a single adapter. The progress dialog is shown in
 * onCreate and dismissed by the request callbacks.
 */
package com.syravik.one.activity.consult;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.syravik.one.R;
import com.syravik.one.adapter.DocConsultAdapter;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.ConsultBean;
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

public class DocConsultActivity extends MyBaseActivity{
	
	/** 会诊记录列表数据 */
	private ConsultBean consultBean;
	/** 显示列表 */
	private ListView lv_record;
	/** 列表适配器 */
	private DocConsultAdapter adapter;
	/** 弹出对话框 */
	private ProgressDialog pd;
	/** 数据加载表 */
	private List<ConsultBean.ConsultData> mMenus = new ArrayList<ConsultBean.ConsultData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulting_record);
		
		lv_record = (ListView) findViewById(R.id.lv_record);
		pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		// No request is started here; onResume runs after onCreate and calls getNewData, whose
		// callbacks dismiss this dialog.
		pd.show();
		
	}
	
	private void getNewData() {
		// 获取本地联网数据
		String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		String token = SharedPreferencesUtils.getString(getApplicationContext(), "token", "");
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 50000 ms, i.e. 50 seconds.
		client.setTimeout(50000);
		client.post("http://api.clinic.example/mobile/manage/docadvice", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.e("string", json);
					// If parsing fails, both stay null and the else branch runs, dismissing the
					// dialog.
					String msg = null;
					String status = null;
					try {
						JSONObject jsonObject = new JSONObject(json);
						msg = jsonObject.getString("msg");
						status = jsonObject.getString("status");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if ("1".equals(status)) {
						processData(json);
						pd.dismiss();
					} else {
						pd.dismiss();
						toast(msg);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				pd.dismiss();
				toast("连接网络失败，请检查网络！");
			}
		});

	}

	/**
	 * 解析与显示数据
	 * @param result
	 */
	protected void processData(String result) {
		consultBean = GsonUitls.json2Bean(result, ConsultBean.class);

		// A null bean adds nothing, but the adapter is still created or refreshed.
		if (consultBean != null) {
			for (ConsultBean.ConsultData item : consultBean.data) {
				mMenus.add(item);
			}
		}
		// The adapter is created on the first reply and reused afterwards.
		if (adapter == null) {
			adapter = new DocConsultAdapter(this, mMenus);
			lv_record.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the new request stops repeated resumes from piling duplicate entries,
		// since processData only appends.
		mMenus.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getNewData();
	}
}
