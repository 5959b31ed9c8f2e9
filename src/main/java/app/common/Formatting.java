/*
 * Shared text helpers: one number format fixed at three fraction digits, and a right padder that
 * appends trailing spaces.
 */
package app.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Formatting
{
	public static final NumberFormat DECIMAL_FORMAT = new DecimalFormat();
	static
	{
		DateFormat.getTimeInstance();
		// Minimum and maximum are both 3, so 2.5 prints as 2.500 and 1.23456 as 1.235 in the
		// default locale.
		DECIMAL_FORMAT.setMaximumFractionDigits(3);
		DECIMAL_FORMAT.setMinimumFractionDigits(3);
	}
	
	/**
	 * Appends spaces until the length passes maximum, so "abc" with 5 becomes six characters;
	 * longer text comes back unchanged.
	 */
	public static String padRight(String text, int maximum)
	{
		StringBuilder sb = new StringBuilder(text);
		int size = sb.length();
		while(size <= maximum)
		{
			size++;
			sb.append(" ");
		}
		return sb.toString();
	}

}
