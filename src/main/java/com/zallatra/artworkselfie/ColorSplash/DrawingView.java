/*
 * Each stroke is stored as a path paired with a CLEAR paint. onDraw draws the view's image into an
 * offscreen layer and clears each stroke from it. The static paths list is shared by every
 * instance and outlives any one view. Undo moves the last stroke onto a per-view redo stack, and
 * redo moves it back. Starting a new stroke empties the redo stack.
 */
package com.zallatra.artworkselfie.ColorSplash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zallatra.artworkselfie.ModuleCreative.Brush.new_path;

import java.util.ArrayList;

/**
 * The editor's top layer: its image with the user's strokes erased from it, so that the layer
 * behind shows through them. A stroke is drawn brushMove x 4 pixels above the finger, so the
 * finger does not hide it. Strokes can be undone and redone.
 */
public class DrawingView extends ImageView {
    /**
     * Static, so every DrawingView shares these strokes, and they stay until something clears the
     * list.
     */
    public static ArrayList<new_path> paths = new ArrayList<>();
    /**
     * Belongs to this view alone and holds undone strokes with the latest on top.
     */
    private final ArrayList<new_path> undone = new ArrayList<>();
    /** True while touches draw; the zoom tool turns it off. */
    public boolean drawMode = true;
    public int brushMove;
    private int brushSize = 30;
    private boolean touchable = true;
    private Path current;

    public DrawingView(Context context) {
        super(context);
        // Draws in software, so the CLEAR strokes are applied on the CPU.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void onClickUndo() {
        if (!paths.isEmpty()) {
            // Takes the newest stroke, so repeated undos remove strokes from newest to oldest.
            undone.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void onClickRedo() {
        if (!undone.isEmpty()) {
            paths.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes clear pixels only inside this layer, and the layer is then drawn over what
        // lies beneath the view. Without it, CLEAR would also erase whatever was drawn earlier on
        // the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        for (new_path stroke : paths) {
            canvas.drawPath(stroke.path, stroke.p);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || !drawMode) {
            // Returning false lets the touch reach other handlers while drawing is off.
            return false;
        }
        float x = event.getX();
        // Lifts the stroke above the finger: with brushMove 10, a touch at y = 500 draws at y =
        // 460.
        float y = event.getY() - brushMove * 4;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // A path holding only moveTo draws nothing, so this tiny segment lets a tap leave
                // a round dot.
                current.lineTo(x + 0.1f, y);
                Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
                eraser.setStyle(Paint.Style.STROKE);
                eraser.setStrokeCap(Paint.Cap.ROUND);
                eraser.setStrokeJoin(Paint.Join.ROUND);
                eraser.setStrokeWidth(Math.max(1, brushSize));
                eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paths.add(new new_path(current, eraser));
                // A new stroke empties the redo stack, so strokes undone before it cannot come
                // back.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // current was set by the ACTION_DOWN that started this gesture.
                current.lineTo(x, y);
                break;
            default:
                // Up, cancel and other actions are consumed without a redraw, since the path is
                // already complete.
                return true;
        }
        invalidate();
        return true;
    }
}
