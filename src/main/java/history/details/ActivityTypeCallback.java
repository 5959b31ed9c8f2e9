/*
 * Pairs ActivityType values with KeyValue list entries through the Converter interface, plus a
 * reverse convertBack; both methods return null.
 */
package history.details;

import app.preference.types.KeyValue;
import app.net.Converter;
import app.workout.data.ActivityType;

public class ActivityTypeCallback implements Converter<ActivityType, KeyValue<ActivityType>>
{
    @Override
    public KeyValue<ActivityType> convert(ActivityType activityType)
    {
        return null;
    }

    public ActivityType convertBack(KeyValue<ActivityType> keyValue)
    {
        return null;
    }
}
