/*
 * Checks that ActivityTypeMapper.fromString turns the sport names found in imported workout files
 * into ActivityType values, and returns null when a name matches nothing.
 */
package app.sync.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.workout.data.ActivityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTypeMapperTest {

    @Test
    public void sportNamesOfImportedFilesMapToActivityTypes() {
        // Enum names in any case, then the aliases that TCX and other trackers write.
        assertEquals(ActivityType.RUNNING, ActivityTypeMapper.fromString("Running"));
        assertEquals(ActivityType.CYCLING, ActivityTypeMapper.fromString("Biking"));
        assertEquals(ActivityType.CYCLING, ActivityTypeMapper.fromString("cycling_transportation"));
        assertEquals(ActivityType.OTHER, ActivityTypeMapper.fromString("Other"));
        // A sport it does not know yields null, not OTHER, and so does an empty string; OTHER
        // comes only from its own name.
        assertNull(ActivityTypeMapper.fromString("Paragliding"));
        assertNull(ActivityTypeMapper.fromString(""));
    }
}
