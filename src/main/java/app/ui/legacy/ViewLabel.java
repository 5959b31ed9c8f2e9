/*
 * Deprecated type whose constructor ignores both arguments and stores nothing.
 */
package app.ui.legacy;

import android.view.View;

@Deprecated
public class ViewLabel
{
    public ViewLabel(View view, String labelText){}
}
