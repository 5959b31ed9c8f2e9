/*
 * Plural rules with a single ONE rule covering 0 and 1; numbers of 2 and above, and negative
 * numbers, fall back to OTHER.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesZeroOne extends PluralRules
{
    public PluralRulesZeroOne()
    {
        super();

        PluralRule pluralRule = new PluralRule(PluralCategory.ONE)
        {
            @Override
            public boolean matches(int value)
            {
                // Written as a range, so 0 and 1 share the ONE resource.
                return (value >= 0) && (value < 2);
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
