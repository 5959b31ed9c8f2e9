/*
 * Holds the plural rules of one language in a six-slot array keyed by category index. Subclasses
 * fill the slots they need, and the rest stay null.
 */
package app.tts.resources.plurals;

public class PluralRules
{
    /**
     * A rule pairs a category with a test on an integer count.
     */
    public static abstract class PluralRule
    {
        public PluralCategory category;

        public PluralRule(PluralCategory category)
        {
            this.category = category;
        }

        public abstract boolean matches(int value);
    }

    // Indexed by PluralCategory.index
    public PluralRule[] rules;

    public PluralRules()
    {
        this.rules = new PluralRule[6];
    }
    /**
     * Both bounds are inclusive, so inRange(4, 2, 4) is true.
     */
    public static boolean inRange(int value, int min, int max)
    {
        return (value >= min) && (value <= max);
    }
}
