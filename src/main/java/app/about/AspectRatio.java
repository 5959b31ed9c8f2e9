/*
 * Enumerates four fixed constants, pairing values of two or three.
 */
package app.about;

public enum AspectRatio
{
	WEIGHT_2_X_HEIGHT_2,
	WEIGHT_3_X_HEIGHT_2,
	WEIGHT_2_X_HEIGHT_3,
	WEIGHT_3_X_HEIGHT_3,
}
