/*
 * Checks which plural category each whole number gets in several language rule sets. Every set
 * goes through the same first-match lookup over its rule slots. assertForms reads alternating
 * number and expected-category pairs, so each test is a table of numbers and the forms they must
 * produce.
 */
package app.tts.resources.plurals;

import static org.junit.Assert.assertEquals;

import app.tts.resources.plurals.rules.PluralRulesFull;
import app.tts.resources.plurals.rules.PluralRulesNone;
import app.tts.resources.plurals.rules.PluralRulesPolish;
import app.tts.resources.plurals.rules.PluralRulesRomanian;
import app.tts.resources.plurals.rules.PluralRulesRussian;
import app.tts.resources.plurals.rules.PluralRulesZeroOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluralRulesTest {

    /** The lookup that spoken plurals use: the first filled slot that matches, else OTHER. */
    private static PluralCategory pick(PluralRules rules, int number) {
        // Slots are tried in array order and null slots are skipped. When a number matches two
        // slots, the earlier slot wins, as Romanian 1 shows below.
        for (PluralRules.PluralRule rule : rules.rules)
            if (rule != null && rule.matches(number))
                return rule.category;
        // Reached when no filled slot matches. This is how the PluralRulesNone case asserts OTHER
        // for 1.
        return PluralCategory.OTHER;
    }

    /**
     * The varargs must pair up. An odd count reads past the end and throws
     * ArrayIndexOutOfBoundsException, and every even-index element must be an Integer or the cast
     * fails. The failure message carries the number, so a bad pair is named.
     */
    private static void assertForms(PluralRules rules, Object... numberThenCategory) {
        for (int i = 0; i < numberThenCategory.length; i += 2)
            assertEquals("number " + numberThenCategory[i], numberThenCategory[i + 1],
                    pick(rules, (Integer) numberThenCategory[i]));
    }

    @Test
    public void russianPicksOneFewManyByLastDigitsWithTeensApart() {
        // 21 ends in 1 like 1 and goes to ONE, and 104 ends in 4 and goes to FEW. 11 and 12 still
        // go to MANY despite their last digits.
        assertForms(new PluralRulesRussian(),
                1, PluralCategory.ONE, 21, PluralCategory.ONE, 11, PluralCategory.MANY,
                2, PluralCategory.FEW, 104, PluralCategory.FEW, 12, PluralCategory.MANY,
                5, PluralCategory.MANY, 100, PluralCategory.MANY);
    }

    @Test
    public void polishAndRomanianDifferFromRussian() {
        // Polish: 21 is MANY (not ONE), 22 is FEW, 12 is MANY.
        assertForms(new PluralRulesPolish(),
                1, PluralCategory.ONE, 21, PluralCategory.MANY, 22, PluralCategory.FEW,
                12, PluralCategory.MANY, 0, PluralCategory.MANY);
        // Romanian: 1 matches FEW too but ONE's slot comes first; 120 falls to OTHER.
        assertForms(new PluralRulesRomanian(),
                1, PluralCategory.ONE, 0, PluralCategory.FEW, 119, PluralCategory.FEW,
                120, PluralCategory.OTHER);
    }

    @Test
    public void fullRulesUseAllSixFormsAndEmptyRulesOnlyOther() {
        assertForms(new PluralRulesFull(),
                0, PluralCategory.ZERO, 1, PluralCategory.ONE, 2, PluralCategory.TWO,
                103, PluralCategory.FEW, 111, PluralCategory.MANY, 102, PluralCategory.OTHER);
        // ZeroOne puts 0 in ONE, and 2 falls through to OTHER.
        assertForms(new PluralRulesZeroOne(), 0, PluralCategory.ONE, 2, PluralCategory.OTHER);
        assertForms(new PluralRulesNone(), 1, PluralCategory.OTHER);
    }
}
