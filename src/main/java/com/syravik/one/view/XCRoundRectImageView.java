/*
 * An ImageView that draws its bitmap stretched to the view's full size with rounded corners. It
 * falls back to normal ImageView drawing when the drawable is not a bitmap, the bitmap is null, or
 * the view has zero width or height.
 */
package com.syravik.one.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syravik.one.utils.ImageUtil;

/**
 * 圆角矩形图片
 */
public class XCRoundRectImageView extends ImageView {

    /**
     * The corner radius is in raw pixels, not dp.
     */
    private static final int RADIUS = 10;

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // createScaledBitmap rejects a zero width or height, so views not yet measured take the
        // plain drawing path.
        if (!(drawable instanceof BitmapDrawable) || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The bitmap is stretched to exactly w by h, ignoring aspect ratio and scaleType. Two new
        // bitmaps are created on every draw.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        canvas.drawBitmap(ImageUtil.toRoundCorner(scaled, RADIUS), 0, 0, null);
    }
}
