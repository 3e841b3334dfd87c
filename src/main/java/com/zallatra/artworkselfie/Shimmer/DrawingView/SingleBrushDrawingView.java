package com.zallatra.artworkselfie.Shimmer.DrawingView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

/**
 * The shimmer brush: a finger stamps the brush image along its path. Each stamp's top-left corner
 * is kept in mPositions (and CommonUtilities.mPositions, which the result step redraws with other
 * brushes); the canvas is the photo's size. The stamps of a stroke can be undone together.
 */
public class SingleBrushDrawingView extends View {
    public static class Vector2 {
        public float x, y;

        public Vector2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static ArrayList<Vector2> mPositions = new ArrayList<>();
    /** The number of stamps before each stroke, so that undo can drop a stroke. */
    public static ArrayList<Integer> arListUndoPositions = new ArrayList<>();
    private final Bitmap brush;

    public SingleBrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush = BitmapFactory.decodeResource(getResources(), R.drawable.brush4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CommonUtilities.canvasWidth = w;
        CommonUtilities.canvasHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Vector2 position : mPositions) {
            canvas.drawBitmap(brush, position.x, position.y, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            arListUndoPositions.add(mPositions.size());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Vector2 position = new Vector2(event.getX() - brush.getWidth() / 2f, event.getY() - brush.getHeight() / 2f);
            mPositions.add(position);
            CommonUtilities.mPositions.add(position);
            invalidate();
        }
        return true;
    }

    /** Drops the last stroke. */
    public void undo() {
        if (!arListUndoPositions.isEmpty()) {
            int size = arListUndoPositions.remove(arListUndoPositions.size() - 1);
            while (mPositions.size() > size) {
                CommonUtilities.mPositions.remove(mPositions.remove(mPositions.size() - 1));
            }
            invalidate();
        }
    }

    /** The strokes as a mask: the brush stamped at every position on a canvas of the view's size. */
    public Bitmap mask() {
        Bitmap mask = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(mask));
        return mask;
    }
}
