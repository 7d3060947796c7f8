package com.syravik.one.adapter;

import android.widget.BaseAdapter;

/**
 * 下拉选择弹窗的列表适配器
 */
public abstract class SpinerAdapter extends BaseAdapter {
}
