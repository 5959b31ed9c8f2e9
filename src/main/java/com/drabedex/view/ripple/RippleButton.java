/*
 * A button whose background is a ripple drawable, with an optional icon drawn above it in a
 * LayerDrawable. The ripple takes its attributes first from a referenced ripple style and then
 * from the XML attributes, which are applied second. Attaching links the drawable to the button
 * and restores the background. Detaching cancels any running ripple animation, unlinks the
 * drawable and clears the background. Each touch event goes to the ripple and then to the listener
 * kept in touchListener.
 */
package com.drabedex.view.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import app.strings.StyleableRes;
import ripple.shape.RippleAnimation;
import ripple.shape.RippleAttrs;
import ripple.shape.RippleView;

public class RippleButton extends AppCompatButton {
    /**
     * Stays null in the layout editor, which is why each use checks isInEditMode.
     */
    public RippleAttrs rippleDrawable;
    public OnTouchListener touchListener;
    public Drawable icon;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In edit mode neither the ripple nor the icon is set up.
        if (!isInEditMode()) {
            // initialize default ripple style
            rippleDrawable = new RippleAttrs(this, -1, false);
            TypedArray styleEntry = context.obtainStyledAttributes(attrs, StyleableRes.RippleButton);

            // initialize chosen ripple style if exists
            int styleId = styleEntry.getResourceId(StyleableRes.RippleButton_rippleStyle, -1);
            if (styleId != -1) {
                TypedArray styleAttrs = context.obtainStyledAttributes(styleId, StyleableRes.RippleEffect);
                rippleDrawable.applyAttributes(styleAttrs);
                styleAttrs.recycle();
            }

            // read attributes from xml for ripple
            TypedArray rippleAttrs = context.obtainStyledAttributes(attrs, StyleableRes.RippleEffect);
            rippleDrawable.applyAttributes(rippleAttrs);
            rippleAttrs.recycle();

            // Read before styleEntry is recycled below, since a recycled TypedArray must not be
            // read.
            icon = styleEntry.getDrawable(StyleableRes.RippleButton_rippleButtonIcon);
            styleEntry.recycle();
            if (icon == null) {
                setBackgroundDrawable(rippleDrawable);
            } else {
                // The layer order puts the ripple at the bottom and the icon on top.
                setBackgroundDrawable(new LayerDrawable(new Drawable[]{rippleDrawable, icon}));
            }
        }
    }

    public RippleAttrs getRippleDrawable() {
        return rippleDrawable;
    }

    @Override public void onAttachedToWindow() {
        if (!isInEditMode()) {
            rippleDrawable.attached = true;
            rippleDrawable.view = this;
            // Rebuilds the background only when none is set, which is the case after
            // onDetachedFromWindow cleared it.
            if (getBackground() == null) {
                setBackgroundDrawable(icon == null ? rippleDrawable
                        : new LayerDrawable(new Drawable[]{rippleDrawable, icon}));
            }
        }
        super.onAttachedToWindow();
    }

    /**
     * Cancels any running ripple and unlinks the drawable from this view. The background is also
     * cleared here and set again when the view is reattached.
     */
    @Override public void onDetachedFromWindow() {
        if (!isInEditMode()) {
            RippleView drawable = rippleDrawable;
            RippleAnimation animation = drawable.animation;
            if (animation != null) {
                animation.cancel();
            }
            drawable.attached = false;
            drawable.view = null;
        }
        setBackgroundDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * Always consumes the event and never calls the base class's touch handling; the listener's
     * return value is ignored.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (getContext() == null) {
            return false;
        }
        rippleDrawable.onTouch(this, event);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return true;
    }

    /**
     * The listener is kept here instead of being passed to View, so it runs only from
     * onTouchEvent, after the ripple, and cannot consume events.
     */
    @Override public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }
}
