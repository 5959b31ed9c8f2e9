/*
 * Checks a countdown view inside a Robolectric activity. setProgress writes the elapsed and total
 * as "m:ss/m:ss" text. animateTo clamps its target to the new total and updates the text at once.
 * The animated position reaches that target once the main looper has run two seconds of frames.
 */
package com.drabedex.task.countdown.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskCountDownV2Test {

    @Test
    public void progressShowsElapsedAndTotalAndTheAnimationStopsAtTheClampedTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCountDownV2 countDown = new TaskCountDownV2(activity, null);
        // Animation frames run only while the view is attached.
        activity.setContentView(countDown);
        countDown.setProgress(55, 60);
        assertEquals("0:55/1:00", countDown.timeText);

        // 90 is past the new total of 75, so position is clamped to 75 and the text shows
        // 1:15/1:15 before any frame has run.
        countDown.animateTo(90, 75);
        assertEquals(75, countDown.position);
        assertEquals("1:15/1:15", countDown.timeText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(75f, countDown.animatedPosition, 0f);

        // The same position of a longer total shows the new total.
        countDown.animateTo(75, 120);
        assertEquals(120, countDown.maxPosition);
        assertEquals("1:15/2:00", countDown.timeText);
    }
}
