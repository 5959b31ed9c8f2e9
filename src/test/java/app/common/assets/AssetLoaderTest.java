/*
 * Checks that AssetLoader, reading from the app's assets, turns the bundled English changelog into
 * a ChangelogSource.Changelog object, and that asking for an asset name with no file behind it
 * throws JsonSerializationException.
 */
package app.common.assets;

import android.content.Context;

import app.common.json.JsonSerializationException;
import app.common.update.ChangelogSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The changelog that ships with the app reads back through AssetLoader; a missing file is an error. */
@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {

    @Test
    public void loadsTheBundledChangelog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset is named without an extension, and the test expects version 1.0 with a
        // non-empty list of changes, so editing the bundled changelog can break this test.
        ChangelogSource.Changelog changelog = new AssetLoader(context, AssetLoader.Source.ASSETS)
                .load(ChangelogSource.Changelog.class, "changelog_en");
        assertEquals("1.0", changelog.version);
        assertFalse(changelog.changes.isEmpty());
    }

    @Test(expected = JsonSerializationException.class)
    public void aMissingFileIsAnError() throws Exception {
        new AssetLoader(RuntimeEnvironment.getApplication(), AssetLoader.Source.ASSETS)
                .load(ChangelogSource.Changelog.class, "no_such_changelog");
    }
}
