/*
 * A ViewPager subclass that adds no behaviour and only forwards the two standard constructors. The
 * (Context, AttributeSet) constructor is the one used when it is inflated from XML.
 */
package com.syravik.one.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 病历翻页控件
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
