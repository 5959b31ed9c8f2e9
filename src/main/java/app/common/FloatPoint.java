/*
 * Mutable pair of float coordinates, horizontal and vertical; the no-argument constructor leaves
 * both at zero.
 */
package app.common;

public class FloatPoint
{
	public float horizontal;
	public float vertical;
	
	public FloatPoint()
	{
		
	}
	
	public FloatPoint(float horizontal, float vertical)
	{
		this.horizontal = horizontal;
		this.vertical = vertical;
	}
}
