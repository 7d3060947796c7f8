/*
 * Tests whether a point lies inside a rectangle by delegating to RectF.contains.
 */
package com.syravik.one.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class DistanceUtils {

    public static boolean isTouch(RectF rect, PointF point) {
        if (rect.contains(point.x, point.y)) {
            return true;
        } else {
            return false;
        }
    }
}
