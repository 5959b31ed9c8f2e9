/*
 * Smoke test that builds FreeMainActivity through setup (create, start, resume, visible) and
 * drains the main looper so posted work runs. It then checks that an activity came back and prints
 * the fragments the activity holds, for inspection.
 */
package com.drabedex.sportstracker.free;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeMainActivityTest {

    @Test
    public void launcherStarts() {
        ActivityController<FreeMainActivity> controller = Robolectric.buildActivity(FreeMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FreeMainActivity activity = controller.get();
        assertNotNull(activity);
        System.out.println("FRAGMENTS: " + activity.getSupportFragmentManager().getFragments());
    }
}
