package app.strings;

/**
 * Class that stores all custom plurals ids.
 */
public final class PluralIds {

	/**
	 * The only plural id kept here.
	 */
	public final static int st_navigationMenu_header_activity_plural = 2131689472;
}
