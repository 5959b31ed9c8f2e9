package com.drabedex.view.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in layouts and as the base of text-like widgets.
 */
public class TextViewExtended extends AppCompatTextView {

    public TextViewExtended(Context context) {
        super(context);
    }

    public TextViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
