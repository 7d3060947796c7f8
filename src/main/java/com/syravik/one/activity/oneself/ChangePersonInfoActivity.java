/*
 * Edits the saved "saytext" value through the shared editor, which allows an empty entry.
 */
package com.syravik.one.activity.oneself;

/**
 * 修改个人简介
 *
 */
public class ChangePersonInfoActivity extends ChangeUserInfoActivity {

	public ChangePersonInfoActivity() {
		super("个人简介", "saytext", "s", null);
	}
}
