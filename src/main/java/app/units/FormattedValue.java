/*
 * Holds a number and its unit as text, usable wherever a CharSequence is expected. Every
 * CharSequence method goes through the cached toString result.
 */
package app.units;

public class FormattedValue implements CharSequence {
    public String[] values;
    public String[] units;
    public boolean spaced = true;
    public String separator = " ";

    public String cachedText;
    public String[] cachedParts;

    /**
     * Caches only the first value and unit pair.
     */
    public String[] getParts() {
        if (cachedParts == null)
            cachedParts = new String[]{values[0], units[0]};

        return cachedParts;
    }

    public FormattedValue(String value, String unit) {
        values = new String[]{value};
        units = new String[]{unit};
    }

    @Override
    public char charAt(int pos) {
        return toString().charAt(pos);
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public String toString() {
        // The text is built once and cached, so later changes to values, units, spaced or
        // separator do not show. For values {"5","30"} and units {"h","min"}, the result is "5 h
        // 30 min".
        if (cachedText == null)
        {
            StringBuilder sb = new StringBuilder();
            int len = values.length;
            for (int i = 0; i < len; i++)
            {
                if (i > 0)
                    sb.append(separator);

                sb.append(values[i]);
                // A null unit adds neither the unit nor its space.
                if (units[i] != null)
                {
                    if (spaced)
                        sb.append(" ");

                    sb.append(units[i]);
                }
            }
            cachedText = sb.toString();
        }
        return cachedText;
    }
}
