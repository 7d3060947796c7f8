/*
 * Collects a recharge amount and passes it to BaoPay as the string extra "money". Only emptiness
 * is checked, so input such as "abc" or "0" is passed on as typed after trimming.
 */
package com.syravik.one.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

public class MoneyActivity extends MyBaseActivity {
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_prepaid);
		et_money = (EditText) findViewById(R.id.et_money);
		Button btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				// Blank or space-only input shows a prompt and starts nothing.
				if(TextUtils.isEmpty(money)){
					toast("请输入要充值的金额");
				}else{
					Intent intent = new Intent(getApplicationContext(),BaoPay.class);
					intent.putExtra("money", money);
					startActivity(intent);
				}
			}
		});
		
		
		
	}

	

}
