/*
 * Plural rules with ONE for exactly 1, and with FEW and MANY chosen from the last one and two
 * digits.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesPolish extends PluralRules
{
    public PluralRulesPolish()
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
                // Last digit 2 to 4, unless the last two digits are 12 to 14: 22 and 104 are FEW,
                // while 12 and 113 are not.
                return inRange(value % 10, 2, 4) && !inRange(value % 100, 12, 14);
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.MANY)
        {
            @Override
            public boolean matches(int value)
            {
                // Covers a last digit of 0 or 1 other than the value 1 itself, a last digit of 5
                // to 9, and 12 to 14 in the last two digits, so 0, 21, 15 and 13 are MANY.
                return ((value != 1) && inRange(value % 10, 0, 1)) || inRange(value % 10, 5, 9) || inRange(value % 100, 12, 14);
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
