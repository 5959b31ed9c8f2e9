/*
 * Pages through an adapter's grid by touch and keeps the current page and its neighbours as
 * children. A drag past a quarter page jumps straight to the next page, without the animated
 * settle or velocity-based fling the library has.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for android.support.wearable.view.GridViewPager of the wearable support library (not
 * served): shows one page of a grid of rows and columns at a time. A horizontal swipe moves along
 * the row, a vertical swipe to the first page of the row above or below. The current page and its
 * neighbours are kept as children.
 */
public class GridViewPager extends ViewGroup {
    /**
     * Only the idle and dragging states exist here; the library also reports a settling state
     * while it animates to a page.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final int touchSlop;
    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;
    DotsPageIndicator indicator;
    /** Page objects by row * 1000 + column. */
    private final Map<Integer, Object> items = new HashMap<>();
    int row;
    int column;
    private float downX;
    private float downY;
    private boolean horizontal;
    private boolean dragging;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes only a FragmentGridPagerAdapter here, where the library accepts any GridPagerAdapter.
     */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        if (this.adapter != null) {
            for (Object item : items.values()) {
                this.adapter.destroyItem(item);
            }
            this.adapter.finishUpdate();
        }
        items.clear();
        this.adapter = adapter;
        row = 0;
        column = 0;
        populate();
    }

    FragmentGridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void populate() {
        if (adapter != null) {
            Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Object> entry = it.next();
                if (!isKept(entry.getKey() / 1000, entry.getKey() % 1000)) {
                    adapter.destroyItem(entry.getValue());
                    it.remove();
                }
            }
            if (adapter.getRowCount() > 0) {
                keep(row, column);
                keep(row, column - 1);
                keep(row, column + 1);
                keep(row - 1, 0);
                keep(row + 1, 0);
            }
            adapter.finishUpdate();
        }
        scrollTo(0, 0);
        requestLayout();
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    private boolean isKept(int r, int c) {
        return (r == row && Math.abs(c - column) <= 1) || (Math.abs(r - row) == 1 && c == 0);
    }

    private void keep(int r, int c) {
        if (r >= 0 && r < adapter.getRowCount() && c >= 0 && c < adapter.getColumnCount(r)
                && !items.containsKey(r * 1000 + c)) {
            items.put(r * 1000 + c, adapter.instantiateItem(this, r, c));
        }
    }

    /**
     * This is private here, while the library offers setCurrentItem publicly, with an optional
     * smooth scroll.
     */
    private void setCurrentItem(int r, int c) {
        row = r;
        column = c;
        populate();
        if (listener != null) {
            listener.onPageSelected(r, c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (Map.Entry<Integer, Object> entry : items.entrySet()) {
                if (adapter.isViewFromObject(child, entry.getValue())) {
                    int pageRow = entry.getKey() / 1000;
                    int left = pageRow == row ? (entry.getKey() % 1000 - column) * width : 0;
                    int top = (pageRow - row) * height;
                    child.layout(left, top, left + width, top + height);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(event);
        }
        return dragging;
    }

    private void startDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (dx > touchSlop || dy > touchSlop) {
            dragging = true;
            horizontal = dx > dy;
            if (listener != null) {
                listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(event);
                }
                if (dragging) {
                    int offset = (int) (horizontal ? downX - event.getX() : downY - event.getY());
                    scrollTo(horizontal ? offset : 0, horizontal ? 0 : offset);
                    if (listener != null) {
                        float size = horizontal ? getWidth() : getHeight();
                        listener.onPageScrolled(row, column, horizontal ? 0 : offset / size,
                                horizontal ? offset / size : 0, horizontal ? 0 : offset, horizontal ? offset : 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    endDrag(event);
                    if (listener != null) {
                        listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
        }
        return false;
    }

    /** A drag past a quarter of the page moves to the neighbouring page, if there is one. */
    private void endDrag(MotionEvent event) {
        int step = 0;
        float delta = horizontal ? downX - event.getX() : downY - event.getY();
        if (Math.abs(delta) > (horizontal ? getWidth() : getHeight()) / 4f) {
            step = delta > 0 ? 1 : -1;
        }
        if (horizontal && step != 0 && column + step >= 0 && column + step < adapter.getColumnCount(row)) {
            setCurrentItem(row, column + step);
        } else if (!horizontal && step != 0 && row + step >= 0 && row + step < adapter.getRowCount()) {
            setCurrentItem(row + step, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset,
                            int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }
}
