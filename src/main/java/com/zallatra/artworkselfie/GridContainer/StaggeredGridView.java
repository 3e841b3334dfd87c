/*
 * Lays out a two-column masonry grid in two passes. onLayout measures every adapter item,
 * borrowing scrap views for items not attached, and records each item's column, top and height.
 * attachVisible then compares those offsets with scroll to attach, place or detach views. Dragging
 * changes scroll and reruns attachVisible without re-measuring. attached maps positions to child
 * views and scrap holds detached views for reuse. A new adapter or a data change moves every
 * attached view to scrap and requests a new layout.
 */
package com.zallatra.artworkselfie.GridContainer;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertically scrolling grid of two columns in which each item goes to the shorter column, so
 * items of different heights interlock. Only the items in view are attached; the others are
 * recycled and handed back to the adapter as convert views.
 */
public class StaggeredGridView extends ViewGroup {
    /**
     * onLayout compares bottoms[0] and bottoms[1] directly, so the column choice only works for
     * exactly this value.
     */
    private static final int COLUMNS = 2;
    private ListAdapter adapter;
    private final SparseArray<View> attached = new SparseArray<>();
    private final List<View> scrap = new ArrayList<>();
    /**
     * These arrays are indexed by adapter position and rebuilt on each layout. tops is in content
     * coordinates, before scroll is subtracted.
     */
    private int[] tops = new int[0];
    private int[] heights = new int[0];
    private int[] columns = new int[0];
    private int contentHeight;
    /**
     * Content offset of the view's top edge, kept within [0, contentHeight - getHeight()] by the
     * clamps in onLayout and onTouchEvent.
     */
    private int scroll;
    private float lastY;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            recycleAll();
            requestLayout();
        }
    };

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null, since the observer is registered on it without a
        // check.
        adapter.registerDataSetObserver(observer);
        recycleAll();
        scroll = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Integer division: a width of 1081 gives columnWidth 540, leaving one pixel unused at the
        // right edge.
        int columnWidth = getWidth() / COLUMNS;
        tops = new int[count];
        heights = new int[count];
        columns = new int[count];
        int[] bottoms = new int[COLUMNS];
        for (int position = 0; position < count; position++) {
            View child = attached.get(position);
            // An item that is not attached is built through obtain only to be measured. It then
            // goes to scrap, so the next unattached item reuses it as its convert view. An
            // attached item is measured in place.
            boolean fresh = child == null;
            if (fresh) {
                child = obtain(position);
            }
            measureChild(child, columnWidth);
            // Each item goes under the shorter column, and ties go left. Example: heights 300,
            // 200, 150. Item 0 goes to column 0, top 0 (bottoms 300, 0). Item 1 goes to column 1,
            // top 0 (300, 200). Item 2 goes to column 1, top 200 (300, 350).
            int column = bottoms[0] <= bottoms[1] ? 0 : 1;
            columns[position] = column;
            tops[position] = bottoms[column];
            heights[position] = child.getMeasuredHeight();
            bottoms[column] += heights[position];
            if (fresh) {
                scrap.add(child);
            }
        }
        // In the example above this is 350, the taller column.
        contentHeight = Math.max(bottoms[0], bottoms[1]);
        // Re-clamps scroll after the data may have shrunk. When the content is shorter than the
        // view, the inner min is negative and the outer max gives 0.
        scroll = Math.max(0, Math.min(scroll, contentHeight - getHeight()));
        attachVisible();
    }

    /** Attaches the items in view, places them, and recycles the ones scrolled out. */
    private void attachVisible() {
        int columnWidth = getWidth() / COLUMNS;
        for (int position = 0; position < tops.length; position++) {
            // An item is visible when [top, top + height) overlaps [scroll, scroll + getHeight()).
            // Example: scroll 100 and view height 500. An item at top 0 with height 120 is visible
            // because 120 > 100. An item at top 600 is not, because 600 < 600 is false.
            boolean visible = tops[position] < scroll + getHeight() && tops[position] + heights[position] > scroll;
            View child = attached.get(position);
            if (visible) {
                if (child == null) {
                    child = obtain(position);
                    // addViewInLayout with true as its last argument does not request another
                    // layout. The view keeps its own layout params when it has any.
                    addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
                    measureChild(child, columnWidth);
                    attached.put(position, child);
                }
                int left = columns[position] * columnWidth;
                int top = tops[position] - scroll;
                // Placement uses the height stored in onLayout, not the fresh measurement, so the
                // view matches the stacking computed there.
                child.layout(left, top, left + columnWidth, top + heights[position]);
            } else if (child != null) {
                removeViewInLayout(child);
                attached.remove(position);
                scrap.add(child);
            }
        }
        invalidate();
    }

    private View obtain(int position) {
        // Takes the most recently scrapped view. When scrap is empty the adapter receives null and
        // must create a view.
        View convertView = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        return adapter.getView(position, convertView, this);
    }

    private void measureChild(View child, int columnWidth) {
        LayoutParams lp = child.getLayoutParams();
        // A fixed lp.height is measured exactly, while a negative value (match_parent or
        // wrap_content) lets the child choose its own height. The width is always exactly one
        // column.
        int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
    }

    private void recycleAll() {
        for (int i = 0; i < attached.size(); i++) {
            scrap.add(attached.valueAt(i));
        }
        attached.clear();
        // The InLayout variant does not request a layout itself, so callers such as setAdapter and
        // the observer call requestLayout.
        removeAllViewsInLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        }
        // Touches are taken from the children only once a move passes touch slop from the last
        // recorded y, so taps still reach the cells.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger up (lastY greater than the current y) raises scroll. lastY is
            // updated on every event, so each move is measured from the previous one.
            scroll = Math.max(0, Math.min(scroll + (int) (lastY - event.getY()), contentHeight - getHeight()));
            attachVisible();
        }
        lastY = event.getY();
        return true;
    }
}
