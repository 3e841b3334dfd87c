/*
 * Turns raw touch events into view transforms. With one finger, the view moves by the change in
 * screen position between events. With two, it scales by the ratio of the new finger distance to
 * the last one and rotates by the change in the angle between the fingers. The last position,
 * distance and angle stay in fields between calls. When a finger lifts, a flag makes the next
 * one-finger move only re-anchor, so the view does not jump.
 */
package com.zallatra.artworkselfie.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move the view with one finger, and scale and rotate it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Raw screen coordinates are used because moving the view shifts view-local coordinates and
     * would feed back into the next delta.
     */
    private float lastX, lastY;
    private float lastSpan, lastAngle;
    private boolean resync;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointers 0 and 1 are measured, so a third finger changes nothing.
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    float angle = angle(event);
                    // A zero previous distance would divide by zero, so scaling is skipped for
                    // that move. For example, a scale of 1.5 with span 200 over lastSpan 100
                    // becomes 3. The same value goes to X and Y to keep the aspect.
                    if (lastSpan > 0) {
                        float scale = view.getScaleX() * span / lastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Rotation adds the change in degrees. An angle going from 30 to 45 between
                    // moves turns the view 15 degrees further.
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else if (resync) {
                    // After a two-finger gesture the remaining finger starts a new move.
                    resync = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Set on any lift while other fingers stay down. The next single-pointer move then
                // records its position without moving the view.
                resync = true;
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the later MOVE and UP events of the
        // gesture coming to this listener.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
