/*
 * Edits the saved "keshi" value through the shared editor, which allows an empty entry.
 */
package com.syravik.one.activity.oneself;

/**
 * 修改科室
 *
 */
public class ChangeKeshiActivity extends ChangeUserInfoActivity {

	public ChangeKeshiActivity() {
		super("修改科室", "keshi", "k", null);
	}
}
