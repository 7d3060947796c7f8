/*
 * ImageView whose onDraw paints only a red oval and skips super.onDraw, so any image assigned to
 * it is not drawn.
 */
package com.syravik.one.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

public class MyPhotoView extends ImageView {

	public MyPhotoView(Context context) {
	    super(context);
    }
	@Override
    protected void onDraw(Canvas canvas) {
		ShapeDrawable sd = new ShapeDrawable(new OvalShape());
		sd.getPaint().setColor(Color.RED);
		// Bounds 10,10 to 310,110 give a 300 by 100 pixel oval.
		sd.setBounds(10, 10, 310, 110);
		sd.draw(canvas);
    }
}
