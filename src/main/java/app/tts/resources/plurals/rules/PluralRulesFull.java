/*
 * Plural rules with five categories: ZERO for 0, ONE for 1, TWO for 2, FEW when the last two
 * digits are 3 to 10, and MANY when they are 11 to 99. Numbers that pass none of these, such as
 * 100 or 102, fall back to OTHER in the lookup.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesFull extends PluralRules
{
    public PluralRulesFull()
    {
        super();

        PluralRule pluralRule = new PluralRule(PluralCategory.ZERO)
        {
            @Override
            public boolean matches(int value)
            {
                return value == 0;
            }
        };
        // Each rule is stored in its own category's slot, so the order of creation does not
        // matter.
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.ONE)
        {
            @Override
            public boolean matches(int value)
            {
                return value == 1;
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.TWO)
        {
            @Override
            public boolean matches(int value)
            {
                return value == 2;
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.FEW)
        {
            @Override
            public boolean matches(int value)
            {
                // Uses the last two digits, so 103 and 110 are also FEW. Negative values give a
                // negative remainder and match neither this rule nor MANY.
                int mod100 = value % 100;
                return (mod100 >= 3 ) && (mod100 <= 10);
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.MANY)
        {
            @Override
            public boolean matches(int value)
            {
                int mod100 = value % 100;
                return (mod100 >= 11 ) && (mod100 <= 99);
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
