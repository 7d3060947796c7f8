/*
 * Second step of password recovery: it compares the code the user types against the code received
 * from the previous screen. A match opens ResetPswActivity with the phone number and that code.
 * The check happens only on the device, with no network call.
 */
package com.syravik.one.activity.oneself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;

/**
 * 忘记密码界面2
 * 
 */
public class ForgetpswNextActivity extends MyBaseActivity {
	private TextView tv_phonenum;
	private EditText et_yanzhengma;
	private Button btn_next;
	private String phone;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_psw2);

		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		btn_next = (Button) findViewById(R.id.btn_next);
		phone = getIntent().getStringExtra("phone");
		// Without a "code" extra this is null, and equals(null) returns false, so every non-empty
		// entry is then reported as wrong.
		code = getIntent().getStringExtra("code");
		tv_phonenum.setText(phone);

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yanma = et_yanzhengma.getText().toString().trim();
				if (TextUtils.isEmpty(yanma)) {
					toast("验证码不能为空！");
					return;
				} else {
					// The match is exact and case-sensitive, done after trimming the input.
					if (yanma.equals(code)) {
						Intent intent = new Intent(getApplicationContext(),
								ResetPswActivity.class);
						intent.putExtra("phone", phone);
						// The code is passed on under the key "yanma".
						intent.putExtra("yanma", code);
						startActivity(intent);
					} else {
						toast("验证码错误");
					}
				}

			}
		});
	}
}
