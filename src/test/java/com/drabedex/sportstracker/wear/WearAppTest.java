package com.drabedex.sportstracker.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.workout.WorkoutActivity;
import com.drabedex.sportstracker.wear.workout.WorkoutStatistics;
import com.drabedex.sportstracker.wear.workout.summary.WorkoutSummaryActivity;
import com.drabedex.timer.state.TimerState;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sun.misc.Unsafe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The watch app driven as the phone drives it: messages and data items go in through the watch's
 * own WearClient listeners; what the watch sends stays queued in the client, as no phone node is
 * connected here.
 */
@RunWith(RobolectricTestRunner.class)
public class WearAppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The meta-data that the app's manifest declares for play-services (GoogleApiClient checks it). */
    @Before
    public void declarePlayServicesVersion() {
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Test
    public void mainScreenOpensWorkoutScreenWithIndicatorPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Collections.singletonList("/st-open-mobile-app"), queued(main));

        main.messageClient.onMessageReceived(new Message("/st-mobile-app-opened"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), next.getComponent().getClassName());

        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, next).setup().get();
        assertTrue(queued(workout).contains("/st-workout-state"));
        View page = page(workout, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.workoutContainer).getVisibility());
        assertEquals("Time", text(page, R.id.txtFirstIndicatorName));
        assertEquals("Distance", text(page, R.id.txtSecondIndicatorName));

        DataMap state = statistics();
        state.putInt("st_workout_status", TimerState.START.ordinal());
        workout.messageClient.onDataChanged(events("/st-workout-state", state));
        assertEquals("0:10:05", text(page, R.id.txtFirstIndicator));
        assertEquals("2.40", text(page, R.id.txtSecondIndicator));
        assertEquals("km", text(page, R.id.txtSecondIndicatorUnit));

        DataMap time = new DataMap();
        time.putString("st_time", "0:10:06");
        workout.messageClient.onDataChanged(events("/st-workout-time", time));
        assertEquals("0:10:06", text(page, R.id.txtFirstIndicator));
    }

    @Test
    public void workoutButtonsFollowStateAndSendCommands() {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        View buttons = page(workout, 1);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStart).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.task_btnStop).getVisibility());

        workout.messageClient.onDataChanged(events("/st-workout-status", status(TimerState.START)));
        assertEquals(View.GONE, buttons.findViewById(R.id.task_btnStart).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnPause).getVisibility());
        buttons.findViewById(R.id.task_btnPause).performClick();
        buttons.findViewById(R.id.task_btnStop).performClick();
        assertTrue(queued(workout).containsAll(List.of("/st-pause-workout", "/st-stop-workout")));

        workout.messageClient.onDataChanged(events("/st-workout-status", status(TimerState.PAUSE)));
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStart).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.task_btnStop).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.task_btnPause).getVisibility());
    }

    @Test
    public void countdownOverlayShowsCountdownTimeAndStartsOnTap() {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        View countdown = workout.findViewById(R.id.countdown);
        assertEquals(View.GONE, countdown.getVisibility());

        workout.messageClient.onDataChanged(events("/st-workout-status", status(TimerState.COUNTDOWN)));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        DataMap time = new DataMap();
        time.putString("st_time", "0:00:00");
        time.putString("st_time_countdown", "0:00:03");
        workout.messageClient.onDataChanged(events("/st-workout-time", time));
        assertEquals("0:00:03", text(workout.getWindow().getDecorView(), R.id.txtCountdownIndicator));
        // During the countdown the pages get no time.
        assertEquals("", text(page(workout, 0), R.id.txtFirstIndicator));

        countdown.performClick();
        assertTrue(queued(workout).contains("/st-start-workout"));
        workout.messageClient.onDataChanged(events("/st-workout-status", status(TimerState.START)));
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void stopSummaryIsShownAndSaveSendsSavePath() {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        workout.messageClient.onDataChanged(events("/st-workout-summary", statistics()));
        Intent intent = shadowOf(workout).getNextStartedActivity();
        assertEquals(WorkoutSummaryActivity.class.getName(), intent.getComponent().getClassName());

        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, intent).setup().get();
        View savePage = page(summary, 0);
        assertEquals(context.getString(R.string.save_workout_message), text(savePage, R.id.description));
        assertEquals("0:10:05", text(page(summary, 1), R.id.txtFirstIndicator));

        View ok = savePage.findViewById(R.id.ok_btn);
        ok.performClick();
        assertTrue(queued(summary).contains("/st-workout-save"));
        assertFalse(ok.isEnabled());

        summary.messageClient.onMessageReceived(new Message("/st-workout-saved"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(summary, 0).findViewById(R.id.ok_btn));
        assertEquals("Time", text(page(summary, 0), R.id.txtFirstIndicatorName));
        assertEquals("0:10:05", text(page(summary, 0), R.id.txtFirstIndicator));
    }

    @Test
    public void cancelOnSavePageDropsSavePagesWithoutSending() {
        Intent intent = WorkoutSummaryActivity.createIntent(context, new WorkoutStatistics(statistics()));
        WorkoutSummaryActivity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, intent).setup().get();
        page(summary, 0).findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time", text(page(summary, 0), R.id.txtFirstIndicatorName));
        assertFalse(queued(summary).contains("/st-workout-save"));
    }

    @Test
    public void phoneErrorsOpenMessageScreenWithTheirText() {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        DataMap error = new DataMap();
        error.putInt("st_workout_error_type", 1);
        workout.messageClient.onDataChanged(events("/st-workout-error", error));
        Intent intent = shadowOf(workout).getNextStartedActivity();
        assertEquals(context.getString(R.string.error_gps_off), intent.getStringExtra("message"));

        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.error_gps_off), text(message.getWindow().getDecorView(), R.id.description));
        assertEquals(View.GONE, message.findViewById(R.id.cancel_btn).getVisibility());
        message.findViewById(R.id.ok_btn).performClick();
        assertTrue(message.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(message).getResultCode());

        // Any other kind shows the generic workout error.
        error.putInt("st_workout_error_type", 2);
        workout.messageClient.onDataChanged(events("/st-workout-error", error));
        assertEquals(context.getString(R.string.error_workout),
                shadowOf(workout).getNextStartedActivity().getStringExtra("message"));
    }

    @Test
    public void noPhoneClosesScreenUnlessRetriedAndSendFailureKeepsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.messageClient.callback.onFailure();
        Intent failed = shadowOf(main).getNextStartedActivity();
        assertEquals(context.getString(R.string.nodeNotFoundMessage), failed.getStringExtra("message"));
        shadowOf(main).receiveResult(failed, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        main.messageClient.callback.onNoNodes();
        Intent noNodes = shadowOf(main).getNextStartedActivity();
        assertEquals(context.getString(R.string.connectionErrorPleasePairDevice), noNodes.getStringExtra("message"));
        assertTrue(noNodes.getBooleanExtra("show_cancel_button", false));
        shadowOf(main).receiveResult(noNodes, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void queuedMessagesKeepOneCopyOfEachPathAndPayload() {
        WearClient client = new WearClient(context, "test", null);
        client.sendMessage("/st-start-workout", null);
        client.sendMessage("/st-start-workout", null);
        client.sendMessage("/st-start-workout", new byte[]{1});
        client.sendMessage("/st-start-workout", new byte[]{1});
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
        client.onDataChanged(events("/st-workout-time/2", new DataMap()));
        client.onDataChanged(events("/st-workout", new DataMap()));
        assertTrue(seen.isEmpty());
        client.onDataChanged(events("/st-workout-time", new DataMap()));
        assertEquals(Collections.singletonList("/st-workout-time"), seen);
    }

    // ---------------------------------------------------------------------------------------------

    private static List<String> queued(BaseWearActivity activity) {
        List<String> paths = new ArrayList<>();
        for (WearClient.PendingMessage message : activity.messageClient.pendingMessages) {
            paths.add(message.path);
        }
        return paths;
    }

    /** The pager's pages in the order they were added: the current page first. */
    private static View page(Activity activity, int index) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        assertNotNull(pager);
        return pager.getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DataMap status(TimerState state) {
        DataMap data = new DataMap();
        data.putInt("st_workout_status", state.ordinal());
        return data;
    }

    private static DataMap statistics() {
        DataMap data = new DataMap();
        data.putString("st_time", "0:10:05");
        data.putString("st_time_moving", "0:09:40");
        data.putStringArray("st_distance", new String[]{"2.40", "km"});
        data.putStringArray("st_speed", new String[]{"14.3", "km/h"});
        data.putStringArray("st_pace", new String[]{"4:12", "min/km"});
        return data;
    }

    /**
     * A buffer holding one changed item. play-services' DataHolder fails bytecode verification
     * under Robolectric, so the buffer is made without its constructor; WearClient only iterates it.
     */
    private static DataEventBuffer events(String path, DataMap data) {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Buffer buffer = (Buffer) ((Unsafe) field.get(null)).allocateInstance(Buffer.class);
            buffer.events = Collections.singletonList(new Event(new Item(path, data)));
            return buffer;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static final class Message implements MessageEvent {
        private final String path;

        Message(String path) {
            this.path = path;
        }

        @Override public int getRequestId() { return 0; }
        @Override public String getPath() { return path; }
        @Override public byte[] getData() { return null; }
        @Override public String getSourceNodeId() { return "phone"; }
    }

    static final class Item implements DataItem {
        private final Uri uri;
        private byte[] data;

        Item(String path, DataMap data) {
            this.uri = new Uri.Builder().scheme("wear").authority("phone").path(path).build();
            this.data = data.toByteArray();
        }

        @Override public Uri getUri() { return uri; }
        @Override public byte[] getData() { return data; }
        @Override public DataItem setData(byte[] data) { this.data = data; return this; }
        @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
        @Override public DataItem freeze() { return this; }
        @Override public boolean isDataValid() { return true; }
    }

    static final class Event implements DataEvent {
        private final DataItem item;

        Event(DataItem item) {
            this.item = item;
        }

        @Override public DataItem getDataItem() { return item; }
        @Override public int getType() { return DataEvent.TYPE_CHANGED; }
        @Override public DataEvent freeze() { return this; }
        @Override public boolean isDataValid() { return true; }
    }

    static final class Buffer extends DataEventBuffer {
        private List<DataEvent> events;

        private Buffer() {
            super(null);
        }

        @Override
        public Iterator<DataEvent> iterator() {
            return events.iterator();
        }
    }
}
