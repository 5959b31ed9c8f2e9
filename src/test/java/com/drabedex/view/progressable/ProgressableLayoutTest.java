/*
 * Shows that ProgressableLayout places added children inside an inner content view and keeps its
 * progress bar visible while any named task is still running. With hide-content on, the content is
 * GONE during progress. It is VISIBLE again after the last task finishes, and the progress text is
 * then cleared.
 */
package com.drabedex.view.progressable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressableLayoutTest {

    @Test
    public void progressStaysUntilEveryTaskFinishesAndHiddenContentComesBack() {
        ProgressableLayout layout = new ProgressableLayout(RuntimeEnvironment.getApplication(), null);
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        layout.addView(child);
        assertEquals(layout.getContent(), child.getParent());
        layout.setHideContentOnProgress(true);

        // A task started without text leaves the earlier Loading text shown.
        layout.startTask("load", "Loading");
        layout.startTask("sync");
        assertTrue(layout.isProgressVisible());
        assertEquals("Loading", layout.progressBarText.getText().toString());
        assertEquals(View.GONE, layout.getContent().getVisibility());

        layout.finishTask("load");
        assertTrue(layout.isProgressVisible());
        layout.finishTask("sync");
        assertFalse(layout.isProgressVisible());
        assertEquals(View.VISIBLE, layout.getContent().getVisibility());
        assertEquals("", layout.progressBarText.getText().toString());
    }
}
