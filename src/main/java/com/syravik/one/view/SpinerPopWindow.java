package com.syravik.one.view;

import android.widget.PopupWindow;

/**
 * 下拉选择弹窗
 */
public class SpinerPopWindow extends PopupWindow {
}
