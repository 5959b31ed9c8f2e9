/*
 * Supplies a divider drawable id and an inset of 0; ThemeManager creates the shared instance and
 * stores it in the static field.
 */
package app.theme.impl;

import android.content.Context;

import app.res.drawable.DrawableIds;
import app.res.drawable.divider.DividerSource;

public class ThemeResources implements DividerSource
{
	public Context context;
	public static ThemeResources instance;
	
	public ThemeResources(Context context)
	{
		// Uses the application context, matching ThemeManager, because the instance lives in a
		// static field.
		this.context = context.getApplicationContext();
	}
	
	public int getDividerResId()
	{
		return DrawableIds.list_divider_material_light;
	}
	
	public int getDividerInset()
	{
		return 0;
	}
}
