/*
 * Plural rules where exactly 1 is ONE and 2 to 4 are FEW. The tests use the whole value, so 0, 5,
 * 22 and 104 all fall back to OTHER.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesOneFew extends PluralRules
{
    public PluralRulesOneFew()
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

        pluralRule = new PluralRule(PluralCategory.FEW)
        {
            @Override
            public boolean matches(int value)
            {
                // inRange includes both ends, so 2 and 4 are FEW.
                return inRange(value, 2, 4);
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
