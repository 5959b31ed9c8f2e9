/*
 * Plural rules with ONE for exactly 1 and FEW for 0 or for numbers whose last two digits are 1 to
 * 19. Others, such as 20 or 120, fall back to OTHER.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesRomanian extends PluralRules
{
    public PluralRulesRomanian()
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
                int mod100 = value % 100;
                // The value 1 passes this test as well as ONE, so for 1 the category depends on
                // which slot the lookup reaches first. 101 and 119 are FEW.
                return (value == 0) || ((mod100 >= 1) && (mod100 <= 19));
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
