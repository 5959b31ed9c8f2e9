/*
 * Wraps its XML children in a content area and lays a progress overlay (spinner plus optional
 * text) over them, driven by a set of task tags. The constructor reads the styled attributes,
 * inflates one of two container layouts and applies the initial content visibility. From then on,
 * addView routes every later child into the content area. startTask adds a tag and shows the
 * overlay, and finishTask removes one and hides the overlay once no tags remain. While progress
 * shows, content can be hidden, using hideVisibility as its hidden state.
 */
package com.drabedex.view.progressable;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.lifecycle.TaskTracker;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.strings.StyleableRes;

import com.drabedex.view.text.TextViewExtended;

import java.util.HashSet;

public class ProgressableLayout extends RelativeLayout implements TaskTracker
{
    public boolean showContentOnStart, hideContentOnProgress, wrapHeight;
    /**
     * hideVisibility is the visibility given to content whenever it is hidden. It is GONE unless
     * changed with setHideState.
     */
    public int hideVisibility,progressColor,progressTextColor;
    public RelativeLayout contentLayout, progressBarLayout;
    public ProgressBar progressBar;
    public TextViewExtended progressBarText;
    /**
     * Tags of tasks still running, compared by equals and hashCode. Starting the same tag twice
     * counts once, so a single finishTask ends it.
     */
    public HashSet<Object> progressTokens = new HashSet<Object>();

    public ProgressableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideVisibility = View.GONE;
        // -1 means "not set". As an ARGB int that is opaque white, so whether a colour attribute was
        // given is read from the styled attributes instead.
        progressColor = -1;
        progressTextColor = -1;

        showContentOnStart = true;
        wrapHeight = false;

        TypedArray styleEntry = context.obtainStyledAttributes(attrs, StyleableRes.ProgressableLayout);

        // Only attributes actually given in XML are visited, so the defaults set above hold for
        // the rest.
        for (int i = 0, nrAttrs = styleEntry.getIndexCount(); i < nrAttrs; ++i) {
            int attr = styleEntry.getIndex(i);
            if (attr == StyleableRes.ProgressableLayout_showContentOnStart) {
                showContentOnStart = styleEntry.getBoolean(StyleableRes.ProgressableLayout_showContentOnStart, true);
            }else if (attr == StyleableRes.ProgressableLayout_hideContentOnProgress) {
                hideContentOnProgress = styleEntry.getBoolean(StyleableRes.ProgressableLayout_hideContentOnProgress, false);
            }else if (attr == StyleableRes.ProgressableLayout_progressColor) {
                progressColor = styleEntry.getColor(StyleableRes.ProgressableLayout_progressColor, -10461088);
            } else if (attr == StyleableRes.ProgressableLayout_progressTextColor) {
                progressTextColor = styleEntry.getColor(StyleableRes.ProgressableLayout_progressTextColor, -12566464);
            }else if (attr == StyleableRes.ProgressableLayout_wrapHeight) {
                wrapHeight = styleEntry.getBoolean(StyleableRes.ProgressableLayout_wrapHeight, false);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = null;
        // Inflating with this as root passes the container's views through the addView override
        // below while contentLayout is still null. They reach this layout only because they carry
        // the content or progressBarLay id.
        if (wrapHeight) {
            root = inflater.inflate(LayoutIds.progressable_container_wrap, this);
        } else {
            root = inflater.inflate(LayoutIds.progressable_container, this);
        }

        contentLayout    = root.findViewById(ViewIds.content);
        progressBarLayout= root.findViewById(ViewIds.progressBarLay);
        progressBar      = root.findViewById(ViewIds.progressBar);
        progressBarText  = root.findViewById(ViewIds.progressBarText);

        // Whether a colour was given is checked with hasValue rather than by comparing against -1,
        // for the reason noted at the top of the constructor.
        if (styleEntry.hasValue(StyleableRes.ProgressableLayout_progressColor)) {
            progressBar.getIndeterminateDrawable().setColorFilter(progressColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        if (styleEntry.hasValue(StyleableRes.ProgressableLayout_progressTextColor)) {
            progressBarText.setTextColor(progressTextColor);
        }

        // With showContentOnStart false, the content starts in hideVisibility, and a later
        // hideProgress reveals it because it matches that state.
        setContentVisible(showContentOnStart);
    }

    /**
     * XML children of this layout are added after the constructor and land in contentLayout, so
     * they show and hide with the content; index and params then apply within contentLayout.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == ViewIds.content || child.getId() == ViewIds.progressBarLay) {
            super.addView(child, index, params);
        } else {
            contentLayout.addView(child, index, params);
        }
    }

    /**
     * isVisible is unboxed, so it must not be null.
     */
    public void setContentVisible(Boolean isVisible) {
        contentLayout.setVisibility(isVisible ? View.VISIBLE : hideVisibility);
    }

    public RelativeLayout getContent() {
        return contentLayout;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setHideContentOnProgress(boolean hideContentOnProgress) {
        this.hideContentOnProgress = hideContentOnProgress;
    }

    /**
     * Only content currently hidden with the old state is switched; visible content is left alone.
     * Example: going from GONE to INVISIBLE on hidden content makes it INVISIBLE, so it stays
     * unseen but keeps its space.
     */
    public void setHideState(int hideState) {
        if (hideVisibility != hideState) {
            int visib = hideVisibility;
            this.hideVisibility = hideState;

            if (contentLayout.getVisibility() == visib) {
                contentLayout.setVisibility(hideState);
            }
        }
    }

    /**
     * The overlay is shown only when it is not already visible. An empty or null message leaves
     * any earlier text in place.
     */
    @Override public void startTask(Object taskTag, String message) {
        progressTokens.add(taskTag);
        if (!isProgressVisible()) {
            showProgress();
        }

        if (!TextUtils.isEmpty(message)) {
            progressBarText.setText(message);
        }
    }

    @Override public void startTask(Object taskTag) {
        startTask(taskTag, null);
    }

    /**
     * Removing an unknown tag changes nothing, but if the set is then empty the overlay is still
     * hidden.
     */
    @Override public void finishTask(Object taskTag) {
        progressTokens.remove(taskTag);

        if (progressTokens.isEmpty()) {
            hideProgress();
        }
    }

    /**
     * Adds no tag, so after a direct call any finishTask made while the set is empty hides the
     * overlay again. Content is hidden only if hideContentOnProgress is set and the content is
     * currently VISIBLE.
     */
    public void showProgress()
    {
        progressBarLayout.setVisibility(VISIBLE);
        if (hideContentOnProgress) {
            if (contentLayout.getVisibility() == VISIBLE) {
                setContentVisible(false);
            }
        }
    }

    public boolean isProgressVisible() {
        return progressBarLayout.getVisibility() == VISIBLE;
    }

    /**
     * Forgets every running tag and clears the text. Content is made visible only if its
     * visibility equals hideVisibility.
     */
    public void hideProgress()
    {
        progressBarLayout.setVisibility(GONE);
        progressTokens.clear();
        progressBarText.setText(null);

        if (contentLayout.getVisibility() == hideVisibility) {
            setContentVisible(true);
        }
    }
}
