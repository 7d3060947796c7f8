/*
 * Offers the payment methods: a card row that opens CardPay and a second row that opens BaoPay
 * without any amount extra. The card row is hidden when the stored groupid is "2".
 */
package com.syravik.one.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;

public class MoneyWayActivity extends MyBaseActivity {
	private RelativeLayout rl_cardpay;
	private RelativeLayout rl_zhifubao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_prepaid2);
		rl_cardpay = (RelativeLayout) findViewById(R.id.rl_cardpay);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		
		// The default "0" means a user with no stored groupid sees the card option.
		String flag = SharedPreferencesUtils.getString(getApplicationContext(), "groupid", "0");
		if("2".equals(flag)){
			// GONE removes the row from the layout, so the remaining option moves up. Its click
			// listener is still set below but cannot fire while the row is hidden.
			rl_cardpay.setVisibility(View.GONE);
		}else{
			rl_cardpay.setVisibility(View.VISIBLE);
		}
		
		rl_cardpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),CardPay.class));
			}
		});
		rl_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),BaoPay.class));
			}
		});

	}
}
