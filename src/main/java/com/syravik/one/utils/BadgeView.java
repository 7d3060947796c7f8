/*
 * A small red oval TextView overlaid on a target view. The constructor moves the target into a new
 * FrameLayout at the target's old slot in its parent, then adds the badge above it, hidden.
 * setBadgePosition and setBadgeMargin only store values; show reads them each time, so call them
 * before show. hide and toggle change only visibility, with toggle going through show.
 */
package com.syravik.one.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的提示角标（红点）
 */
public class BadgeView extends TextView {

    /**
     * Any value other than these four non-default constants falls through to top-right in show.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    /**
     * A single drawable instance is kept so setBadgeBackgroundColor can recolor the badge after
     * construction.
     */
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        // Converts 8 dp to pixels. At density 2.0 this gives a 16 px minimum width and height.
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        setMinWidth(dot);
        setMinHeight(dot);
        // The badge starts hidden, so nothing shows until show is called.
        setVisibility(View.GONE);
        attach(context, target);
    }

    /**
     * 把目标控件放进一个帧布局，角标叠在它上面
     */
    private void attach(Context context, View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent is not wrapped. The badge is then placed in no layout,
        // and show has nothing visible to change.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The index and layout params are read before removal, so the container takes the target's
        // exact slot and size in the parent.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // The target keeps its own id. The container gets a newly generated id only when the
        // target has one, and otherwise stays NO_ID.
        container.setId(target.getId() == View.NO_ID ? View.NO_ID : View.generateViewId());
        group.addView(container, index, params);
        // The target fills the container, and the badge is added after it. A FrameLayout draws
        // later children on top.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
    }

    public void show() {
        // Fresh params are built on each call, so position and margin changes since the last show
        // take effect.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // The horizontal margin goes on both left and right, and the vertical margin on top and
        // bottom, in pixels. For example, top-right with (4, 2) sits 4 px in from the right edge
        // and 2 px down from the top.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Showing through show re-applies the current position and margins.
     */
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }
}
