/*
 * Runs the watch app's pieces in Robolectric with the Wearable API shadowed onto
 * InProcessWearable, so messages and data items stay inside the test process. Each test starts
 * from a reset data layer and drives one piece directly: a summary activity built from a hand-made
 * statistics map, or a bare WearClient fed through sendMessage and onDataChanged. The static
 * helpers page and text are also imported by WatchPhoneRunTest, so changing how they find pages or
 * read text affects both suites.
 */
package com.drabedex.sportstracker.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.workout.WorkoutStatistics;
import com.drabedex.sportstracker.wear.workout.summary.WorkoutSummaryActivity;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The watch app's own rules, with no phone: the summary's cancel, and how its WearClient queues
 * messages and routes data items. The run with the phone is in WatchPhoneRunTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InProcessWearable.ShadowBuilder.class, InProcessWearable.ShadowNodeApi.class,
        InProcessWearable.ShadowMessageApi.class, InProcessWearable.ShadowDataApi.class,
        InProcessWearable.ShadowDataEventBuffer.class})
public class WearAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void freshDataLayer() {
        // Resetting first means a test sees the data layer as reset leaves it, not the nodes or
        // items an earlier test left behind.
        InProcessWearable.reset();
    }

    @Test
    public void cancelOnSavePageDropsSavePagesWithoutSending() {
        // The statistics map reaches the summary only through the intent, as the watch's workout
        // screen would hand it over.
        Intent intent = WorkoutSummaryActivity.createIntent(context, new WorkoutStatistics(statistics()));
        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, intent).setup().get();
        page(summary, 0).findViewById(R.id.cancel_btn).performClick();
        // Not yet connected, a sent message would wait in the queue.
        assertTrue(summary.messageClient.pendingMessages.isEmpty());
        // After the looper runs, page 0 shows the statistics from statistics(), which shows the
        // save page at index 0 has been removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time", text(page(summary, 0), R.id.txtFirstIndicatorName));
        assertEquals("0:10:05", text(page(summary, 0), R.id.txtFirstIndicator));
    }

    @Test
    public void queuedMessagesKeepOneCopyOfEachPathAndPayload() {
        // The client is never connected here, so each sendMessage stays in pendingMessages instead
        // of being sent.
        WearClient client = new WearClient(context, "test", null);
        client.sendMessage("/st-start-workout", null);
        client.sendMessage("/st-start-workout", null);
        client.sendMessage("/st-start-workout", new byte[]{1});
        client.sendMessage("/st-start-workout", new byte[]{1});
        // Four sends make two distinct pairs, the path with null and the path with {1}. The second
        // {1} is a separate array with equal contents and still counts as a duplicate.
        assertEquals(2, client.pendingMessages.size());
    }

    @Test
    public void dataGoesOnlyToListenersOfItsExactPath() {
        WearClient client = new WearClient(context, "test", null);
        List<String> seen = new ArrayList<>();
        client.addDataListener(new DataPathListener("/st-workout-time") {
            @Override
            public void onDataEvent(DataEvent dataEvent) {
                seen.add(dataEvent.getDataItem().getUri().getPath());
            }
        });
        // The first path only starts with the listener's path and the second is only a prefix of
        // it, so neither is delivered: matching is by whole path.
        client.onDataChanged(events("/st-workout-time/2"));
        client.onDataChanged(events("/st-workout"));
        assertTrue(seen.isEmpty());
        client.onDataChanged(events("/st-workout-time"));
        assertEquals(Collections.singletonList("/st-workout-time"), seen);
    }

    // ---------------------------------------------------------------------------------------------

    /** The pager's pages in the order they were added: the current page first. */
    static View page(Activity activity, int index) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        assertNotNull(pager);
        // For an index past the last page, getChildAt returns null rather than throwing.
        return pager.getChildAt(index);
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView, so a test fails at the
        // lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DataMap statistics() {
        DataMap data = new DataMap();
        data.putString("st_time", "0:10:05");
        data.putString("st_time_moving", "0:09:40");
        // Distance is stored as a value and unit pair, unlike the two time strings.
        data.putStringArray("st_distance", new String[]{"2.40", "km"});
        return data;
    }

    /** One changed item at the path, as the data layer hands it over. */
    private static InProcessWearable.Events events(String path) {
        // The authority is the in-process phone's node, so the item looks as if the phone wrote
        // it.
        Uri uri = new Uri.Builder().scheme("wear").authority(InProcessWearable.PHONE).path(path).build();
        // The payload is an empty DataMap because the listener here reads only the item's path.
        return new InProcessWearable.Events(new InProcessWearable.WearItem(uri, new DataMap().toByteArray()));
    }
}
