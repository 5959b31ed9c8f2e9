/*
 * Plural rules with a single ONE rule for exactly 1; any other number, including 0 and 21, falls
 * back to OTHER.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesOneOnly extends PluralRules
{
    public PluralRulesOneOnly()
    {
        super();

        PluralRule pluralRule = new PluralRule(PluralCategory.ONE)
        {
            @Override
            public boolean matches(int value)
            {
                return value == 1;
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
