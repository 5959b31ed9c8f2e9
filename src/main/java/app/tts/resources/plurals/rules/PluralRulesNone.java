/*
 * Plural rules with no rules at all: every slot stays null, so each number resolves to OTHER.
 */
package app.tts.resources.plurals.rules;

import app.tts.resources.plurals.PluralRules;

public class PluralRulesNone extends PluralRules
{
    public PluralRulesNone()
    {
        super();
    }
}
