/*
 * Resolves ten string pieces through the context and concatenates them in numbered order, with one
 * substitution applied to the last group.
 */
package app.core.tracker.text;

import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;

public class ResourceStrings {
    // Joins a text that is split over several string resources.
    public static String buildText(FragmentContext context) {
        String text = context.getString(StringIds.flpAupKyh_1)
                + context.getString(StringIds.flpAupKyh_2)
                + context.getString(StringIds.flpAupKyh_3);
        text += context.getString(StringIds.flpAupKyh_4)
                + context.getString(StringIds.flpAupKyh_5)
                + context.getString(StringIds.flpAupKyh_6);
        // Only within the last four pieces, each occurrence of the 7yanv string is replaced by the
        // plain 7 string; the first six pieces are not searched.
        text += (context.getString(StringIds.flpAupKyh_7yanv)
                + context.getString(StringIds.flpAupKyh_8)
                + context.getString(StringIds.flpAupKyh_9)
                + context.getString(StringIds.flpAupKyh_10))
                .replace(context.getString(StringIds.flpAupKyh_7yanv), context.getString(StringIds.flpAupKyh_7));

        return text;
    }
}
