/*
 * Pans and zooms every child layer as one unit. One-finger drags and two-finger pinches update the
 * public scale, dx and dy, and applyScaleAndTranslation copies those values onto each child so the
 * layers stay aligned. Interception and onTouchEvent both check drawMode, so changing that one
 * flag moves gestures between this holder and its layers.
 */
package com.zallatra.artworkselfie.ColorSplash.zoomable_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the editor's layers. While drawMode is false its touches pan (one finger) and zoom (two
 * fingers) the layers together; while true the touches go to the layers. The editors reset it
 * with scale 1 and no offset before they save.
 */
public class Zoomable_View extends FrameLayout {
    /**
     * Defaults to true, so touches reach the layers until a caller sets it to false.
     */
    public boolean drawMode = true;
    /**
     * startX and startY are the down point minus the current offset, so later moves keep the
     * content under the finger. For example, with dx 40 a down at x 100 gives startX 60, and
     * moving to 130 makes dx 70.
     */
    public float startX, startY, scale = 1.0f, dx, dy;
    /**
     * The finger distance at the previous pinch step; it stays 0 until a second finger lands.
     */
    private float lastSpan;

    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyScaleAndTranslation() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true when not in draw mode takes the gesture away from the children, so it
        // arrives at onTouchEvent instead.
        return !drawMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawMode) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX() - dx;
                startY = event.getY() - dy;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // The check skips the ratio while lastSpan is 0, which avoids dividing by
                    // zero.
                    if (lastSpan > 0) {
                        // Scales by the change in finger distance and clamps to the range 1 to 5.
                        // With scale 2, a span going from 200 to 300 gives 3; the same ratio from
                        // 4 would give 6, which is clamped to 5.
                        scale = Math.max(1f, Math.min(5f, scale * span / lastSpan));
                    }
                    lastSpan = span;
                } else {
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                }
                applyScaleAndTranslation();
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        // Only pointers 0 and 1 are measured, so any extra fingers have no effect on the zoom.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
