/*
 * Lays out every adapter item as a child, each measured to the full inner height, in one row
 * starting at the left padding minus the scroll offset. A GestureDetector turns drags into offset
 * changes and taps into item clicks. Each change requests a layout, and onLayout rebuilds the row
 * and records the content width that the next drag is clamped to. Data changes from the adapter
 * also trigger a layout.
 */
package com.pelvera.simowner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways by touch. Every item is a child, placed left to
 * right from the scroll offset; a tap reports its item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; 0 shows the first item at the left padding.
     */
    private int scrollOffset;
    /**
     * Row width including padding, set by onLayout and read by onScroll.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event makes onTouchEvent return true, so the later events of the
            // gesture reach onScroll and onSingleTapUp.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // distanceX is positive when the finger moves left, which raises the offset and moves
            // the items left. Example: content 1500 px wide in a 1000 px view allows offsets 0 to
            // 500; content narrower than the view pins the offset at 0.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Kept between the first item's start and the last item's end.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position because onLayout adds every item in
                // order; only x is compared, as each child spans the full height.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from triggering layouts of this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at its first item, and the old children are dropped so they are
        // never offered to it for reuse.
        scrollOffset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Gets every item again from the adapter, handing back the child that showed the same
     * position, and lays them out in a row shifted left by the scroll offset.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are kept before removal so the adapter can reuse the view that showed the same
        // position as convertView.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A fixed positive width is used exactly; wrap or match width is measured unbounded,
            // so the child takes its own width.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
        // Undoes the offset to get the full row width. Example: offset 200 and items ending at x =
        // 1300 with no padding give 1500.
        contentWidth = x + scrollOffset + getPaddingRight();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to AdapterView handling when the detector does not use the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
