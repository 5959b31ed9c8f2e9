/*
 * Map view that stops its parent from intercepting gestures that begin in the map's middle band,
 * so drags there pan the map.
 */
package com.drabedex.sportstracker.wear.workout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {
    /**
     * Must be set through setViewParent before any touch arrives, because onInterceptTouchEvent
     * uses it without a null check.
     */
    private ViewParent parentView;

    public CustomMapView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public void setViewParent(ViewParent parentView)
    {
        this.parentView = parentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the parent from intercepting touches in the middle part of the map.
                float x = event.getX();
                int width = getWidth();
                // Only the middle 60% counts. With a 300 px wide map, a press at x = 100 blocks
                // interception, while x = 40 or x = 280 leaves the edges to the parent's swipes.
                if(x > width * 0.2 && x < width * 0.8)
                {
                  parentView.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Let the parent intercept touch events again.
                parentView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
