/*
 * Implements RenderSurface for Canvas drawing; each method, including draw, executes throw null,
 * which raises a NullPointerException when called.
 */
package app.render;

import android.graphics.Canvas;

import app.render.api.RenderSurface;

public class CanvasRenderer implements RenderSurface
{
	@Override
	public void reset()
	{
		throw null;
	}

	@Override
	public void release()
	{
		throw null;
	}

	@Override
	public void update(long delta, long mstime)
	{
		throw null;
	}
	
	public void draw(final Canvas canvas)
	{
		throw null;
	}
}
