/*
 * A sideways-scrolling strip of rows built on AdapterView with no view recycling. setAdapter asks
 * the adapter for every row up front and attaches them all; onMeasure sums their widths, onLayout
 * puts them edge to edge from the left padding, and scrolling moves this view's scroll position,
 * which the overridden scrollTo clamps to the content. Touches go to the rows first and are also
 * fed to a GestureDetector, whose scroll callback moves the strip and whose tap callback finds the
 * row under the finger and reports it through performItemClick.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its rows side by side and scrolls sideways with the finger. Every row of the
 * adapter is made once, when the adapter is set, and stays attached, so position i is child i. A
 * tap on a row reaches the OnItemClickListener with that row's view and position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private GestureDetector gestureDetector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run before this constructor body, so gestureListener is already set
        // here.
        gestureDetector = new GestureDetector(context, gestureListener);
        // A slow tap still picks the row.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces all rows with the adapter's rows and scrolls back to the first one.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Rows of an earlier adapter are dropped before the new ones are added, which keeps child
        // i equal to position i.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter builds every row fresh.
            View row = adapter.getView(i, null, this);
            LayoutParams params = row.getLayoutParams();
            if (params == null) {
                // A row without its own params takes its content width and fills the strip's
                // height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Passing true skips a layout request for each row; the single requestLayout below
            // covers them all.
            addViewInLayout(row, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * No row is kept selected; taps go to the item click listener.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rows take their own width. A list with an exact height gives its rows that height; a
     * wrap_content list is as tall as its tallest row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // With an exact height of, say, 100 px and 8 px padding top and bottom, every row is
        // measured at exactly 84 px; otherwise rows choose their own height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(heightMeasureSpec) - verticalPadding, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified so no row is squeezed; the total may exceed the strip, which is
            // what leaves something to scroll.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps the summed size at an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows sit at content coordinates; the scroll offset shifts them on screen without
            // moving them.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The rows or the width may have changed: bring the scroll back within range.
        scrollTo(getScrollX(), 0);
    }

    /**
     * Keeps the scroll between the first row at the left edge and the last row at the right
     * edge.
     */
    @Override
    public void scrollTo(int x, int y) {
        // The last row's right edge marks the end of the content: rows ending at 900 px, 10 px
        // right padding and a 400 px-wide strip allow scrolling from 0 to 510.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        int maxX = Math.max(0, contentWidth + getPaddingRight() - getWidth());
        // y is forced to 0, so the strip never scrolls vertically.
        super.scrollTo(Math.max(0, Math.min(x, maxX)), 0);
    }

    /**
     * The rows get the touches as usual, and the gesture detector watches them too, to scroll
     * and to report taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rows see the event first; answering true when either side handled it keeps the rest of
        // the gesture coming to this view.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    private GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Claiming the down event makes onTouchEvent return true, so the later moves
                    // and the lift keep arriving.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    // distanceX is the old finger x minus the new one, so dragging left gives a
                    // positive value and moves the content left; scrollBy goes through the
                    // clamping scrollTo.
                    scrollBy((int) distanceX, 0);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Adding the scroll turns the view-relative tap into the content coordinates
                    // the rows were laid out in: a tap at 50 with a scroll of 300 hits the row
                    // covering 350.
                    int x = (int) e.getX() + getScrollX();
                    int y = (int) e.getY();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()
                                && y >= child.getTop() && y < child.getBottom()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            return true;
                        }
                    }
                    // A tap in the padding or past the last row reports nothing.
                    return false;
                }
            };
}
