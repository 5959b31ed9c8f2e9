/*
 * Plural rules in three categories picked from the last one and two digits. For values of 0 and
 * above the three tests never overlap and together cover every number. OTHER is therefore chosen
 * only for negative values, whose remainders are negative.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralRules;

public class PluralRulesRussian extends PluralRules
{
    public PluralRulesRussian()
    {
        super();

        PluralRule pluralRule = new PluralRule(PluralCategory.ONE)
        {
            @Override
            public boolean matches(int value)
            {
                int mod10 = value % 10;
                int mod100 = value % 100;
                // Last digit 1, except 11 in the last two digits: 1, 21 and 101 are ONE, while 11
                // and 111 are not.
                return (mod10 == 1) && (mod100 != 11);
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.FEW)
        {
            @Override
            public boolean matches(int value)
            {
                int mod10 = value % 10;
                int mod100 = value % 100;
                // Last digit 2 to 4, unless the last two digits are 12 to 14: 2 and 23 are FEW,
                // while 12 is not.
                return (mod10 >= 2) && (mod10 <= 4) && ((mod100 < 12) || (mod100 > 14));
            }
        };
        rules[pluralRule.category.index] = pluralRule;

        pluralRule = new PluralRule(PluralCategory.MANY)
        {
            @Override
            public boolean matches(int value)
            {
                int mod10 = value % 10;
                int mod100 = value % 100;
                // Takes a last digit of 0 or of 5 to 9, plus 11 to 14 in the last two digits, as
                // with 10, 25, 11 and 112.
                return (mod10 == 0) || ((mod10 >= 5) && (mod10 <= 9)) || ((mod100 >= 11) && (mod100 <= 14));
            }
        };
        rules[pluralRule.category.index] = pluralRule;
    }
}
