/*
 * Lays out a header sliding down from the top, a footer sliding up from the bottom, and a content
 * view filling the space between. The user can drag the header and footer between anchor heights.
 * Each child becomes a SlidingPanel whose role, anchors and drag area come from
 * SlidingUpLayoutParams read from XML. A panel's offset is how far it shows from its edge, and
 * onMeasure and onLayout derive all positions from these offsets and anchors.
 * onInterceptTouchEvent claims a gesture once it starts on a draggable panel and passes the touch
 * slop; onTouchEvent then moves the panel with dragBy and hands the release to SlideFling.
 */
package com.drabedex.view.slidingup;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.strings.StyleableRes;
import app.workout.control.RouteMapFragment;
import slide.fling.SlideFling;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpLayout extends LinearLayout
{
    /**
     * Declares nothing; snapToNearestAnchor requires the listener to be a
     * RouteMapFragment.MapSlideListener.
     */
    public interface OnSlideListener
    {

    }

    public OnSlideListener slideListener;
    public SlidingPanel headerPanel;
    public SlidingPanel footerPanel;
    public SlidingPanel contentPanel;

    /**
     * Minimum vertical movement, 4dp in pixels, before a drag is intercepted from the children.
     */
    public final int touchSlop;
    /**
     * Y of the last touch event handled, so each move drags by the change since then.
     */
    public float touchY;
    /**
     * Panel owning the current gesture; null means the gesture is ignored.
     */
    public SlidingPanel touchedPanel;
    public List<SlidingPanel> panels = new ArrayList<SlidingPanel>();
    public SlideFling scroller = new SlideFling(this);

    public SlidingUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = AppUtils.dpToPx(4, context);
    }

    /**
     * Contains views properties
     */
    public class SlidingPanel {

        public View view;
        public SlidingUpLayoutParams layoutParams;
        /**
         * For a header, this is the y of its bottom edge; for a footer, the distance from the
         * layout's bottom to its top. It starts at the initial anchor.
         */
        public int offset;
        /**
         * -1 lets the whole panel be dragged, a positive value only a band of that many pixels
         * from its top, and zero or any other negative value none of it.
         */
        public final int touchScrollArea;
        /**
         * Only the content panel's value is read: onMeasure and onLayout make the content that
         * many pixels taller.
         */
        public float overlay;
        public boolean locked = false;
        /** A hidden footer is laid out below the layout's bottom edge. */
        public boolean hidden = false;

        public SlidingPanel(View view, SlidingUpLayoutParams layoutParams) {
            this.view = view;
            this.layoutParams = layoutParams;
            this.offset = layoutParams.initialAnchor;
            this.touchScrollArea = layoutParams.touchScrollArea;
            this.overlay = layoutParams.footerOverlay;
        }

        /**
         * y is in this layout's coordinates. Example: with an area of 48 and a top of 600, only y
         * below 648 starts a drag.
         */
        public boolean canDrag(float y) {
            if (locked) {
                return false;
            }
            if (touchScrollArea == -1) {
                return true;
            } else {
                return touchScrollArea > 0 && y < (view.getTop() + touchScrollArea);
            }
        }

        /**
         * Visible height measured from the panel's edge: the header's bottom, or the layout height
         * minus the footer's top. Example: height 1000 and footer top 700 give 300. Content panels
         * give 0.
         */
        public final int getPanelExtent() {
            if (layoutParams.position == Position.HEADER) {
                return view.getBottom();
            } else if (layoutParams.position == Position.FOOTER) {
                return getHeight() - view.getTop();
            }
            return 0;
        }

        /** True while the panel rests at its initial anchor. */
        public boolean isExpanded() {
            return offset == layoutParams.getInitialAnchor();
        }

        /** Shows a hidden panel again. */
        public void open() {
            hidden = false;
            SlidingUpLayout.this.requestLayout();
        }

        /** Puts the panel back at its initial anchor. */
        public void collapse() {
            offset = layoutParams.getInitialAnchor();
            SlidingUpLayout.this.requestLayout();
        }

        /**
         * Zero when no anchors are set.
         */
        public int getFirstAnchor() {
            return layoutParams.anchors.length > 0 ? layoutParams.anchors[0] : 0;
        }

        /**
         * Returns the anchor closest to the current extent, with the earlier anchor winning ties,
         * and zero when there are no anchors. Example: anchors 100, 300 and 600 with extent 420
         * give distances 320, 120 and 180, so the result is 300.
         */
        public final int getNearestAnchor() {
            int panelExtent = getPanelExtent();
            int nearest = 0;
            int distance = -1;

            for (int anchor : layoutParams.anchors) {
                int newDist = Math.abs(anchor - panelExtent);

                if (distance == -1) {
                    distance = newDist;
                    nearest  = anchor;
                } else {
                    if (newDist < distance) {
                        distance = newDist;
                        nearest  = anchor;
                    }
                }
            }
            return nearest;
        }

        /**
         * @return Returns true if there is another offset available
         */
        public boolean hasNextAnchor()
        {
            for (int i = 0; i < layoutParams.anchors.length; i++) {
                int currAnchor = layoutParams.anchors[i];
                if (currAnchor == offset) {
                    if ((i+1) < layoutParams.anchors.length) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * @return Returns true if scrolling to prev index succeeded
         */
        public boolean scrollToPreviousAnchor()
        {
            for (int i = 0; i < layoutParams.anchors.length; i++) {
                int currAnchor = layoutParams.anchors[i];
                if (currAnchor == offset) {
                    int prevAnchor = i - 1;
                    if (prevAnchor >= 0) {
                        scroller.startFling(this, currAnchor - layoutParams.anchors[prevAnchor]);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Jumps without animation, then tells the listener's fragment to update the map padding.
         * The cast throws ClassCastException for any other OnSlideListener.
         */
        public void snapToNearestAnchor() {
            this.offset = getNearestAnchor();

            if (slideListener != null) {
                ((RouteMapFragment.MapSlideListener) slideListener).routeMapFragment.updateMapPadding(((RouteMapFragment.MapSlideListener) slideListener).routeMapFragment.mapController);
            }

            SlidingUpLayout.this.requestLayout();
        }

        /**
         * diff is the finger movement in pixels since the last event, positive downwards. A move
         * that would leave the allowed range snaps to the anchor nearest the current extent
         * instead.
         */
        public void dragBy(float diff) {
            if (diff == 0) {
                return;
            }
            if (layoutParams.position == Position.FOOTER) {
                int firstAnchor = getFirstAnchor();
                int layoutHeight = getHeight();
                int futureTop = view.getBottom();
                int futureBot = view.getTop();

                // The footer moves only while its bottom stays below the layout's bottom and its
                // visible part stays above the first anchor; moving down shrinks it. Example:
                // height 1000, top 700, bottom 1300, first anchor 100 and diff 50 give 1350 > 1000
                // and 750 < 900, so offset becomes 300 - 50 = 250.
                if ((futureTop + diff) > layoutHeight && (futureBot + diff) < layoutHeight - firstAnchor) {
                    offset = (int)(getPanelExtent() - diff);
                    SlidingUpLayout.this.requestLayout();
                } else {
                    offset = getNearestAnchor();
                    SlidingUpLayout.this.requestLayout();
                }
            } else if (layoutParams.position == Position.HEADER) {
                int firstAnchor = getFirstAnchor();
                int viewHeight = view.getHeight();
                float futurePosY = view.getBottom() + diff;

                // The header moves only while its new bottom lies strictly between the first
                // anchor and its own height. Example: height 500, bottom 300 and first anchor 100:
                // diff -50 gives 250, so offset becomes 250, while diff -250 gives 50, so it snaps
                // instead.
                if (futurePosY < viewHeight && futurePosY > firstAnchor) {
                    offset = (int)(getPanelExtent() + diff);
                    SlidingUpLayout.this.requestLayout();
                } else {
                    offset = getNearestAnchor();
                    SlidingUpLayout.this.requestLayout();
                }
            }
        }
    }

    /**
     * Returns first panel for given coordinates
     */
    public SlidingPanel findPanelAt(float x, float y) {
        for(SlidingPanel pi : panels) {
            View v = pi.view;
            if ((x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom())
                    && pi.layoutParams.position != Position.CONTENT) {
                return pi;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        // The cast needs SlidingUpLayoutParams, which generateLayoutParams supplies during
        // inflation. Only children added through this overload become panels. For each role the
        // last one added is kept in the role field, while all stay in panels.
        SlidingPanel panel = new SlidingPanel(child, (SlidingUpLayoutParams)params);
        panels.add(panel);
        if (panel.layoutParams.position == Position.HEADER) {
            headerPanel = panel;
        } else if (panel.layoutParams.position == Position.FOOTER) {
            footerPanel = panel;
        } else {
            contentPanel = panel;
        }
        super.addView(child, params);
    }

    public SlidingPanel getContentView() {
        return contentPanel;
    }

    public SlidingPanel getFooterView() {
        return footerPanel;
    }

    public SlidingPanel getHeaderView() {
        return headerPanel;
    }

    /**
     * Y of the down event, so the slop counts total movement rather than the last step.
     */
    public float interceptStartY;

    /**
     * touchedPanel and touchY are set on the down itself, because once a gesture is intercepted
     * onTouchEvent receives no down for it. The gesture is taken from the children only after
     * vertical movement of at least touchSlop while the finger is still over a non-content panel;
     * horizontal movement does not count.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up and cancel are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }
        float yPos = ev.getY();
        float xPos = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchedPanel = findPanelAt(xPos, yPos);
                if(touchedPanel != null && !touchedPanel.canDrag(yPos)) {
                    touchedPanel = null; // Touch is outside the panel's drag area
                }
                touchY = yPos;
                interceptStartY = yPos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedPanel != null) {
                    float d = Math.abs(yPos - interceptStartY);
                    if (findPanelAt(xPos, yPos) != null && d >= touchSlop) {
                        return true;
                    }
                }
                break;
            default:
                Object[] objects = {"onInterceptTouchEvent OTHER - start scroll = false ", action};
                break;
        }
        return false;
    }

    /**
     * Places the header with its bottom at its offset, and the footer with its top offset pixels
     * above the bottom, or just below the bottom edge when hidden. The content starts at the
     * header's bottom less its bottom padding and fills down to the footer's top, plus its
     * overlay. Example: height 1000, header offset 200 with bottom padding 20, and footer offset
     * 300 without padding give content from 180 to 700.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int parentHeight = getHeight();
        final int width        = getWidth();

        int headerOffset = 0;
        int footerHeight = parentHeight;
        if (headerPanel != null) {
            int    currHeight = headerPanel.offset - headerPanel.view.getPaddingBottom();
            headerOffset = 0 + currHeight;

            final int panelHeight = headerPanel.view.getMeasuredHeight();
            footerHeight -= (headerPanel.offset - headerPanel.view.getPaddingBottom());
            headerPanel.view.layout(0, headerPanel.offset - panelHeight,  width, headerPanel.offset);
        }

        if (footerPanel != null) {
            // A hidden footer still has its offset subtracted from footerHeight below, so the
            // content height does not change when it hides.
            int    currHeight = footerPanel.hidden ? parentHeight : (int)(parentHeight - footerPanel.offset);
            int    panelHeight= footerPanel.view.getMeasuredHeight();
            footerHeight -= (footerPanel.offset - footerPanel.view.getPaddingTop()); // Top padding
            footerPanel.view.layout(0, currHeight,                   width, currHeight + panelHeight);
        }

        if (contentPanel != null) {
            int height = (int)(footerHeight + contentPanel.overlay);
            contentPanel.view.layout(
                    0,
                    headerOffset,
                    contentPanel.view.getMeasuredWidth(),
                    height + headerOffset
            );
        }
    }

    /**
     * Header and footer are each measured against the height still free, after which the space of
     * their first anchor, less padding, is taken away; the content gets what remains plus its
     * overlay. Example: with 1000 free, header first anchor 200 with bottom padding 20, and footer
     * first anchor 300, the header sees 1000, the footer 820 and the content 520.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Width must have an exact value or MATCH_PARENT");
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Height must have an exact value or MATCH_PARENT");
        }

        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth  = widthSize  - getPaddingLeft()- getPaddingRight();

        if (headerPanel != null) {
            measurePanel(headerPanel, layoutWidth, layoutHeight);
            layoutHeight -= (headerPanel.getFirstAnchor() - headerPanel.view.getPaddingBottom());
        }

        if (footerPanel != null) {
            measurePanel(footerPanel, layoutWidth, layoutHeight);
            layoutHeight -= (footerPanel.getFirstAnchor() - footerPanel.view.getPaddingTop());
        }

        if (contentPanel != null) {
            measurePanel(contentPanel, layoutWidth, (int)(layoutHeight + contentPanel.overlay));
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Actions are compared unmasked, so secondary-pointer events match no case. Returning true on
     * a down that hit a draggable panel keeps the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchedPanel = findPanelAt(ev.getX(), ev.getY());
                if(touchedPanel != null && !touchedPanel.canDrag(ev.getY())) {
                    touchedPanel = null; // Touch is outside the panel's drag area
                }
                touchY = ev.getY();
                return touchedPanel != null;
            case MotionEvent.ACTION_MOVE:
                if(touchedPanel != null && !touchedPanel.locked) {
                    // Moves by the change since the previous event; locked is checked again
                    // because it is a public field that can change after the down.
                    touchedPanel.dragBy(ev.getY() - touchY);
                }
                touchY = ev.getY();
                return touchedPanel != null;
            case MotionEvent.ACTION_UP:
                if(touchedPanel != null) {
                    // Release hands the panel to SlideFling; touchedPanel stays set until the next
                    // down or cancel.
                    scroller.startFling(touchedPanel);
                }
                return touchedPanel != null;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the panel without a fling, leaving it at its dragged offset.
                touchedPanel = null;
                return false;
        }
        return false;
    }

    /**
     * WRAP_CONTENT becomes at most the available size, MATCH_PARENT exactly that size, and a fixed
     * size exactly itself, even if larger. Margins are not considered.
     */
    public final void measurePanel(SlidingPanel panel, int width, int height) {
        final View view = panel.view;
        final SlidingUpLayoutParams lp = (SlidingUpLayoutParams) view.getLayoutParams();

        int childWidthSpec;
        if (lp.width == LayoutParams.WRAP_CONTENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        } else if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }

        int childHeightSpec;
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * position stays null here and in generateLayoutParams(ViewGroup.LayoutParams), and addView
     * treats null as content.
     */
    @Override
    public SlidingUpLayoutParams generateDefaultLayoutParams() {
        return new SlidingUpLayoutParams();
    }

    @Override
    public SlidingUpLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SlidingUpLayoutParams(getContext(), attrs);
    }

    @Override
    public SlidingUpLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the margins when the source has them.
        return p instanceof MarginLayoutParams
                ? new SlidingUpLayoutParams((MarginLayoutParams) p)
                : new SlidingUpLayoutParams(p);
    }

    /**
     * Stores the listener that snapToNearestAnchor uses.
     */
    public void setOnSlideListener(OnSlideListener l) {
        this.slideListener = l;
    }

    /**
     * XML position values index values(), so this order fixes them: 0 is content, 1 header and 2
     * footer.
     */
    public enum Position {
        CONTENT, HEADER, FOOTER;
    }

    /**
     * An inner class, so it needs a SlidingUpLayout instance and converts anchors with that
     * layout's context.
     */
    public class SlidingUpLayoutParams extends LinearLayout.LayoutParams {

        public Position position;
        public int initialAnchor;
        public int touchScrollArea;
        public float footerOverlay;
        public int[] anchors;

        public SlidingUpLayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
            // Defaults: no anchors, the whole panel draggable, and an initial anchor of 0.
            this.anchors = new int[0];
            this.touchScrollArea = -1;
        }

        public SlidingUpLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            this.anchors = new int[0];
            this.touchScrollArea = -1;
        }

        public SlidingUpLayoutParams(MarginLayoutParams source) {
            super(source);
            this.anchors = new int[0];
            this.touchScrollArea = -1;
        }

        public SlidingUpLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            this.anchors = new int[0];
            this.touchScrollArea = -1;

            TypedArray a = c.obtainStyledAttributes(attrs, StyleableRes.SlidingUpLayout);
            int pos = a.getInt(StyleableRes.SlidingUpLayout_position, 0);
            // An integer outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            position = Position.values()[pos];
            // Semicolon-separated dp values with an optional dp suffix, such as "100dp;300dp",
            // give two anchors in pixels. Spaces or non-integers throw NumberFormatException.
            String anchors = a.getString(StyleableRes.SlidingUpLayout_anchors);

            if (anchors != null) {
                String[] anchorArray = anchors.split(";");
                this.anchors = new int[anchorArray.length];
                int anchorID = 0;
                for(String s : anchorArray) {
                    int dp = Integer.valueOf(s.replace("dp", ""));
                    this.anchors[anchorID] = AppUtils.dpToPx(dp, SlidingUpLayout.this.getContext());
                    anchorID++;
                }
            }

            // 1-based, defaulting to the first anchor. Example: 2 with "100dp;300dp" picks the
            // 300dp anchor. When anchors exist, an index outside 1 to their count throws.
            int initAnchor = a.getInt(StyleableRes.SlidingUpLayout_initAnchor, 1);
            this.initialAnchor = this.anchors.length > 0 ? this.anchors[initAnchor - 1] : 0;

            int touchScrollArea = a.getInt(StyleableRes.SlidingUpLayout_touchScrollArea, -1);
            // Only positive values are taken as dp and converted; -1 and other values keep their
            // meaning for canDrag.
            if (touchScrollArea > 0) {
                this.touchScrollArea = AppUtils.dpToPx(touchScrollArea, c);
            } else {
                this.touchScrollArea = touchScrollArea;
            }
            // getDimension already returns pixels.
            this.footerOverlay = a.getDimension(StyleableRes.SlidingUpLayout_footerOverlay, 0);
            a.recycle();
        }

        public int getInitialAnchor() {
            return initialAnchor;
        }
    }
}
