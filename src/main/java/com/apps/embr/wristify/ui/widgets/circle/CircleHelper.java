/*
 * Derives circle radii from the view height minus the sweep angle: half that height divided by
 * 1.85 for large circles, 20 px less for small ones, and plain half for a single circle.
 */
package com.apps.embr.wristify.ui.widgets.circle;

public class CircleHelper {
    private static final int DIFF_OF_CIRCLES = 20; // 20px diff
    private int viewWidth;
    private int viewHeight;


    public CircleHelper(int viewWidth, int viewHeight, int startAngle, int sweepAngle) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight - sweepAngle;
    }


    public float getRadiusForSmallCircles() {
        return getRadiusForLargeCircles() - DIFF_OF_CIRCLES;
    }

    public float getRadiusForLargeCircles() {
        // The integer division runs before the float conversion, so a reduced height of 401
        // becomes 200, giving a large radius of about 108.1 and a small one of about 88.1.
        float viewWidthHalf = this.viewHeight / 2;
        return viewWidthHalf / 1.85f;
    }

    public float getRadiusForSingleCircle() {
        return this.viewHeight / 2;
    }
}
