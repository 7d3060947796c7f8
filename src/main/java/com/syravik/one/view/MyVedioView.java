/*
 * Container that moves its first child, a CustomVideoView, between an inline spot and a
 * full-screen container when the user taps the video. onFinishInflate takes the child,
 * onSizeChanged records its normal size and a centred rectangle, and onLayout places it in that
 * rectangle inline, or at 0,0 with the size from setFullScreen when full. A tap is a down and an
 * up both inside the rectangle, or anywhere when full; onTouchEvent then flips isFull and
 * setScreen moves this view between its original parent and the full-screen FrameLayout.
 * setUn_full_screen and setFull_screen must be called before the first tap.
 */
package com.syravik.one.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syravik.one.utils.DistanceUtils;

public class MyVedioView extends FrameLayout {
    private static final String TAG = MyVedioView.class.getSimpleName();
    private CustomVideoView cu;
    private FrameLayout full_screen;
    private LinearLayout un_full_screen;
    private boolean isFull;
    private RectF rectF;
    private int width;
    private int height;
    private int normalHeight;
    private int normalWidth;
    private PointF cuP;
    private boolean isTouch;
    ViewGroup parent;
    private String m_video;

    /**
     * m_video is the file name appended to the video URL each time full screen is left.
     */
    public void setUn_full_screen(LinearLayout un_full_screen,String m_video) {
        this.un_full_screen = un_full_screen;
        this.m_video=m_video;
    }

    public void setFull_screen(FrameLayout full_screen) {
        this.full_screen = full_screen;
    }


    public MyVedioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVedioView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the first inflated child to be a CustomVideoView; any other type
        // throws ClassCastException.
        cu = (CustomVideoView) getChildAt(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int o_w, int o_h) {
        super.onSizeChanged(w, h, o_w, o_h);
        normalWidth = cu.getMeasuredWidth();
        normalHeight = cu.getMeasuredHeight();
        Log.d(TAG, "getMeasuredWidth:" + getMeasuredWidth());
        Log.d(TAG, "getMeasuredHeight:" + getMeasuredHeight());
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The rectangle centres the child: for a 1080 by 600 container and a 720 by 400 child, l =
        // 180, t = 100, r = 900, b = 500.
        float l = (float) ((width - normalWidth) * 1.0 / 2);
        float t = (float) ((height - normalHeight) * 1.0 / 2);
        float r = normalWidth + l;
        float b = normalHeight + t;
        rectF = new RectF(l, t, r, b);
    }

    private int full_width;
    private int full_height;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isFull) {
            Log.d(TAG, "full");
            cu.layout((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        } else {
            Log.d(TAG, "not full");
            // full_width and full_height stay 0 until setFullScreen is called, which would lay the
            // child out with no size.
            cu.layout(0, 0, full_width, full_height);
        }
    }

    public void setFullScreen(int width, int height) {
        full_height = height;
        full_width = width;
    }

    private void setScreen() {
        if (isFull) {
            // The current parent is saved so that leaving full screen can re-add this view to the
            // same container.
            parent = (ViewGroup) getParent();
            parent.removeView(this);
            un_full_screen.setVisibility(GONE);
            full_screen.addView(this);
            // Touches on the full-screen container are forwarded to onTouchEvent, so a tap
            // anywhere there leaves full screen.
            full_screen.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchEvent(event);
                }
            });
            LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutParams.width = normalWidth;
            layoutParams.height = normalHeight;
            Log.d(TAG, "normalWidthfull:" + normalWidth);
            Log.d(TAG, "normalHeightrull:" + normalHeight);
            cu.setLayoutParams(layoutParams);
            cu.requestLayout();
            full_screen.setVisibility(VISIBLE);
        } else {
            // parent is set here because isFull starts false, so this branch only ever follows an
            // entry into full screen.
            full_screen.removeView(this);
            full_screen.setVisibility(GONE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = normalWidth;
            layoutParams.height = normalHeight;
            Log.d(TAG, "normalWidth:" + normalWidth);
            Log.d(TAG, "normalHeight:" + normalHeight);
            cu.setLayoutParams(layoutParams);
            cu.requestLayout();
            un_full_screen.setVisibility(VISIBLE);
            int childCount = getChildCount();
            Log.d(TAG, "child count:" + childCount);
            // The source is set again from m_video on every exit from full screen.
            cu.setVideoUrl("http://www.video-host.example/public/upfile/video/"+m_video);
            parent.addView(this);
        }
        // Plays in full screen. Inline, the reload above pauses the video itself once it has played;
        // a pause here, before it plays, would keep that poll going and pause the next full screen.
        if (isFull) {
            cu.setPlay(true);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = false;
                // Only a press that starts inside the video rectangle arms isTouch; the release
                // must also land inside for a toggle.
                if (checkInner(event)) {
                    isTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouch && checkInner(event)) {
                    isFull = !isFull;
                    if (isFull) {
                        setScreen();
                    } else {
                        setScreen();
                    }
                }
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including the up.
        return true;
    }

    private boolean checkInner(MotionEvent event) {
        boolean result = false;
        if (!isFull) {
            // Inline, the event's coordinates relative to this view are tested against rectF; in
            // full screen every point counts as inside.
            cuP = new PointF(event.getX(), event.getY());
            if (DistanceUtils.isTouch(rectF, cuP)) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }
}
