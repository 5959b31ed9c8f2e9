/*
 * Holds one shared NumberFormat for the default locale, which the static block sets to show
 * exactly two fraction digits.
 */
package app.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TwoDecimalFormat {
    public static final NumberFormat format = DecimalFormat.getInstance();
    static {
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
    }

    // Always throws a NullPointerException.
    public static long getValue() {
        throw null;
    }
}
