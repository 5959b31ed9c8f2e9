/*
 * Focus listener that hides the soft keyboard when one particular view of the workout info
 * fragment loses focus.
 */
package app.history.details;

import app.strings.IdRes;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHideFocusListener implements View.OnFocusChangeListener
{
    public final WorkoutInfoFragment fragment;

    public KeyboardHideFocusListener(WorkoutInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Only the view with this id is handled; other views, and focus gains, do nothing.
        if(view.getId() == IdRes.jcmcaifsNslx)
        {
            if(!hasFocus)
            {
                ((InputMethodManager)fragment.getContext().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
