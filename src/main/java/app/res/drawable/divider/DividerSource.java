package app.res.drawable.divider;

/**
 * Gives the drawable and the inset of the dividers drawn between list rows.
 */
public interface DividerSource
{
	int getDividerResId();
	
	int getDividerInset();
}
