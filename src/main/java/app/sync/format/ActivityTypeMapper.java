/*
 * Maps free-text activity types onto ActivityType, first by case-insensitive constant name, then
 * through an alias table.
 */
package app.sync.format;

import android.text.TextUtils;

import app.workout.data.ActivityType;

import java.util.HashMap;
import java.util.Locale;

public class ActivityTypeMapper
{
    public static final HashMap<String, ActivityType> aliases = new HashMap<String, ActivityType>();


    static {
        aliases.put("biking", ActivityType.CYCLING);
        aliases.put("cycling_transportation", ActivityType.CYCLING);
    }


    public static ActivityType fromString(String type)
    {
        if (TextUtils.isEmpty(type))
            return null;

        // Locale.ROOT keeps lowercasing independent of the device locale; "BIKING" matches no
        // constant name, becomes "biking" and resolves through the aliases to CYCLING, while
        // unknown text yields null.
        type = type.toLowerCase(Locale.ROOT);
        for (ActivityType activityType : ActivityType.values()) {
            if (activityType.name().toLowerCase(Locale.ROOT).equals(type)) {
                return activityType;
            }
        }

        return aliases.get(type);
    }
}
