/*
 * Edits the saved "name" value through the shared editor, which refuses an empty entry.
 */
package com.syravik.one.activity.oneself;

/**
 * 修改真实姓名（图文咨询前需填写）
 *
 */
public class ChangeInfoActivity extends ChangeUserInfoActivity {

	public ChangeInfoActivity() {
		super("真实姓名", "name", "n", "姓名不能为空");
	}
}
