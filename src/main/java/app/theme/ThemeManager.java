/*
 * Keeps one shared manager holding the application Context and hands out a lazily created
 * ThemeResources as its DividerSource. getInstance builds the manager on the first call and
 * returns that same object afterwards. Both static fields are set on first use and are never
 * cleared.
 */
package app.theme;

import android.content.Context;

import app.marker.Marker2;
import app.res.drawable.divider.DividerSource;
import app.theme.impl.ThemeResources;

public class ThemeManager implements Marker2
{
	public Context context;
	public static ThemeManager instance;
	
	public ThemeManager(Context context)
	{
		// Stores the application context instead of the caller's, so the static instance does not
		// hold on to an Activity.
		this.context = context.getApplicationContext();
	}
	
	public static ThemeManager getInstance(Context context)
	{
		// After the first call, the context argument is ignored.
		if (instance == null)
			instance = new ThemeManager(context);
		return instance;
	}
	
	public DividerSource getDelegate()
	{
		// Lazily created shared instance
		if (ThemeResources.instance == null)
			ThemeResources.instance = new ThemeResources(context);
		return ThemeResources.instance;
	}
}
