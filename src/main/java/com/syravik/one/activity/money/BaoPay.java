/*
 * Starts an Alipay top-up for an amount the user enters, which may be prefilled from the "money"
 * Intent extra. The payment call runs on a worker thread. getResultStatus pulls the status out of
 * the SDK's result string, and the toast goes back onto the UI thread.
 */
package com.syravik.one.activity.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

/**
 * 支付宝充值
 *
 */
public class BaoPay extends MyBaseActivity {
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baopay);
		et_money = (EditText) findViewById(R.id.et_money);
		// The prefill is applied only when the extra is non-empty, so the field's layout default
		// is kept otherwise.
		String money = getIntent().getStringExtra("money");
		if (!TextUtils.isEmpty(money)) {
			et_money.setText(money);
		}
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = et_money.getText().toString().trim();
				if (TextUtils.isEmpty(amount)) {
					toast("请输入要充值的金额");
					return;
				}
				pay(amount);
			}
		});
	}

	/**
	 * 调起支付宝支付
	 */
	private void pay(String amount) {
		String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
		// The order string is built from the entered amount and the saved uid, with no further
		// checks.
		final String orderInfo = "subject=余额充值&total_fee=" + amount + "&uid=" + uid;
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The toast
		// must come back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(BaoPay.this).pay(orderInfo, true);
				final String resultStatus = getResultStatus(result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the exact status "9000" gives the success toast. Any other value,
						// including "" from a result that could not be parsed, gives the
						// not-completed toast.
						if ("9000".equals(resultStatus)) {
							toast("支付成功");
						} else {
							toast("支付未完成，余额未变动");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 取出 resultStatus={...} 中的值
	 */
	private String getResultStatus(String result) {
		// The value is the text between "resultStatus={" and the next "}". For example,
		// "resultStatus={abc};memo={}" gives "abc". A null input, a missing key or a missing
		// closing brace gives "".
		String key = "resultStatus={";
		if (result == null || !result.contains(key)) {
			return "";
		}
		int start = result.indexOf(key) + key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
