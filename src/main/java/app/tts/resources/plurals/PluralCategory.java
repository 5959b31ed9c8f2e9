package app.tts.resources.plurals;

/**
 * Plural categories in the order of PluralRules' slots; index is the slot, and the lowercased
 * name is the suffix of the plural string resources.
 */
public enum PluralCategory
{
    ZERO(0),
    ONE(1),
    TWO(2),
    FEW(3),
    MANY(4),
    OTHER(5);

    public final int index;

    PluralCategory(int index)
    {
        this.index = index;
    }
}
