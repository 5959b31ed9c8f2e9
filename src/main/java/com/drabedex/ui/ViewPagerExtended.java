package com.drabedex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager the layouts name; its callers use only ViewPager's own members.
 */
public class ViewPagerExtended extends ViewPager {

    public ViewPagerExtended(Context context) {
        super(context);
    }

    public ViewPagerExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
