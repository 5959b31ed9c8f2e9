/*
 * Runs the task framework end to end under Robolectric. A TestService is created and bound through
 * a TaskConnector, and a TaskProvider built on a TaskContext hands out Cancellable task handles.
 * Started tasks run on the service's handler thread, and their results or errors come back on the
 * main looper. setUp pauses the service looper, so each test decides when work runs by calling
 * runService. The tests cover binding, requests made before binding, cancellation, results kept
 * while the screen is paused or recreated, results held by the service with no connector, the idle
 * self-stop and progress reporting.
 */
package app.task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.task.TaskListener;
import app.common.task.listener.AbstractTaskListener;
import app.fragments.LifecycleManager;
import app.lifecycle.TaskTracker;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;

@RunWith(RobolectricTestRunner.class)
public class TaskFrameworkTest {

    /**
     * A minimal service: it ignores errors and returns a plain TaskServiceBinder, so the test can
     * hand that binder to the shadow application.
     */
    public static class TestService extends TaskService<TaskConnector> {
        @Override
        public void onError(Exception ex) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public TaskServiceBinder createBinder() {
            return new TaskServiceBinder(this);
        }
    }

    /**
     * Returns the parameter in upper case plus whether the service field holds a TestService, so a
     * result shows both the work and the injected service; "run" gives "RUN@true".
     */
    public static class UpperTask extends Task2<String, String, TaskService> {
        @Override
        public String execute(String param) {
            return param.toUpperCase() + "@" + (service instanceof TestService);
        }
    }

    /**
     * Throws every time, to drive the error path; its message "disk full" is what Recorder writes
     * down.
     */
    public static class FailingTask extends Task2<String, String, TaskService> {
        @Override
        public String execute(String param) throws IOException {
            throw new IOException("disk full");
        }
    }

    /** Records what reaches the screen and on which thread. */
    static class Recorder implements TaskListener.TaskEventListener<String, String> {
        /**
         * Each callback appends one entry, so the tests compare whole sequences such as started
         * followed by the result.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Starts true and can only turn false, recording whether any callback ran off the main
         * looper.
         */
        boolean onMainThread = true;

        void mark(String event) {
            // The &= keeps one off-thread delivery visible for good, even if later ones run on the
            // main thread.
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        @Override public void onUpdate(Cancellable task, String params, String result) { mark("result:" + params + "=" + result); }
        @Override public void onStart(Cancellable task) { mark("started"); }
        @Override public void onError(Cancellable task, Exception e) { mark("error:" + e.getMessage()); }
        @Override public void onResult(String params, String result) { mark("plain:" + result); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<TestService> controller;
    private TestService service;
    private TaskConnector<TaskService.TaskServiceBinder> connector;
    private LifecycleManager lifecycle;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(TestService.class).create();
        service = controller.get();
        // The service thread runs only when a test lets it, so results arrive in a known order.
        shadowOf(service.handlerThread.getLooper()).pause();
        // Makes bindService from the application return this service's own binder, so the
        // connector talks to the instance under test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TestService.class), service.onBind(new Intent()));
        connector = new TaskConnector<>(app, TestService.class);
        lifecycle = new LifecycleManager();
        // The lifecycle is resumed, so results reach listeners at once; one test pauses it to make
        // a result wait.
        lifecycle.onCreate();
        lifecycle.onResume();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void connect() {
        connector.connect();
        // Robolectric posts the service connection to the main looper; idling 500 ms of virtual
        // time and then whatever remains lets that callback run before the test checks isBound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the service thread run its queue, then the main thread take the deliveries. */
    private void runService() {
        // The service looper goes first so that its deliveries are posted, then the main looper
        // runs them; in the other order the main queue would be empty when idled.
        shadowOf(service.handlerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TaskContext newContext(Bundle saved) {
        // saved is null for a fresh screen, or a Bundle carrying an earlier context's instance id
        // when a screen is recreated.
        return new TaskContext(connector, lifecycle, saved, this);
    }

    @Test
    public void startedTaskDeliversItsResultOnTheMainThread() {
        connect();
        assertTrue(connector.isBound());
        // Connecting registers the connector as the service's provider.
        assertSame(connector, service.provider);
        TaskProvider provider = new TaskProvider(newContext(null));
        Cancellable<String, String> task = provider.getOrCreateTask(UpperTask.class);
        // While a handle exists, asking again for the same task class returns that same handle.
        assertSame(task, provider.getOrCreateTask(UpperTask.class));
        Recorder recorder = new Recorder();
        task.attachListener(recorder);
        task.start("run");
        runService();
        // "started" is recorded when start is called; the result arrives only after the service
        // thread has run.
        assertEquals(List.of("started", "result:run=RUN@true"), recorder.events);
        assertTrue(recorder.onMainThread);
        // Delivered means not running any more: the same handle starts again.
        task.start("again");
        runService();
        // The events are now started, result:run, started and result:again, so index 3 is the
        // second result.
        assertEquals("result:again=AGAIN@true", recorder.events.get(3));
    }

    @Test
    public void failingTaskDeliversItsFailureOnlyToAnEventListener() {
        connect();
        TaskProvider provider = new TaskProvider(newContext(null));
        Cancellable<String, String> task = provider.getOrCreateTask(FailingTask.class);
        Recorder recorder = new Recorder();
        task.attachListener(recorder);
        task.start("x");
        runService();
        assertEquals(List.of("started", "error:disk full"), recorder.events);
        assertTrue(recorder.onMainThread);
        // After the failure the service keeps no request.
        assertTrue(service.getRequests().isEmpty());

        // A plain result listener hears nothing of a failure, but the task can start again.
        List<String> plain = new ArrayList<>();
        // A two-argument lambda fits the plain result listener, which has no error callback.
        task.attachListener((p, r) -> plain.add(r));
        task.start("y");
        runService();
        assertTrue(plain.isEmpty());
        // Nothing reaches the plain listener, and the service keeps no error for the second run.
        assertTrue(service.getErrors().isEmpty());
    }

    @Test
    public void requestsMadeBeforeBindingRunOnceConnected() {
        TaskProvider provider = new TaskProvider(newContext(null));
        Cancellable<String, String> task = provider.getOrCreateTask(UpperTask.class);
        Recorder recorder = new Recorder();
        task.attachListener(recorder);
        task.start("early");
        // Started before connect, the request waits in the connector's pending list.
        assertEquals(1, connector.copyPendingRequests().size());
        connect();
        runService();
        // Connecting sends the pending request to the service and empties the list.
        assertTrue(connector.copyPendingRequests().isEmpty());
        assertEquals("result:early=EARLY@true", recorder.events.get(1));
    }

    @Test
    public void cancelledTaskDeliversNothing() {
        connect();
        TaskProvider provider = new TaskProvider(newContext(null));
        Cancellable<String, String> task = provider.getOrCreateTask(UpperTask.class);
        Recorder recorder = new Recorder();
        task.attachListener(recorder);
        task.start("gone");
        // Cancelled before the service thread runs, so its result is dropped at every stage: the
        // listener, the service and the connector all end up empty.
        task.cancel();
        runService();
        assertEquals(List.of("started"), recorder.events);
        assertTrue(service.getResults().isEmpty());
        assertTrue(connector.copyPendingResults().isEmpty());
        // The cancel is consumed by that response: a new task under the same key delivers again.
        Cancellable<String, String> next = provider.getOrCreateTask(UpperTask.class);
        // After the cancelled response, the provider builds a new handle instead of returning the
        // cancelled one.
        assertFalse(next == task);
        Recorder second = new Recorder();
        next.attachListener(second);
        next.start("back");
        runService();
        assertEquals("result:back=BACK@true", second.events.get(1));
    }

    @Test
    public void resultArrivingWhileTheScreenIsAwaySurvivesItsRecreation() {
        connect();
        TaskContext first = newContext(null);
        Cancellable<String, String> task = new TaskProvider(first).getOrCreateTask(UpperTask.class);
        Recorder old = new Recorder();
        task.attachListener(old);
        task.start("keep");
        // Paused before the service runs, so the result lands while the screen is away and is
        // parked in the connector rather than delivered.
        lifecycle.onPause();
        runService();
        assertEquals(List.of("started"), old.events);
        assertEquals(1, connector.copyPendingResults().size());

        // The screen is recreated from its saved state and asks again for the same task.
        Bundle saved = new Bundle();
        // Stores the old context's instance id under its tag key, as the state of a screen being
        // recreated.
        saved.putString(first.tagKey, first.instanceId);
        lifecycle.onDestroy();
        lifecycle = new LifecycleManager();
        lifecycle.onCreate();
        lifecycle.onResume();
        TaskContext second = newContext(saved);
        // The new context takes the saved id, so the parked result counts as its own.
        assertEquals(first.instanceId, second.instanceId);
        // Building the context takes the parked result out of the connector; it is handed to the
        // listener once one attaches for the task, which leaves second.results empty.
        assertTrue(connector.copyPendingResults().isEmpty());
        Recorder recorder = new Recorder();
        new TaskProvider(second).getOrCreateTask(UpperTask.class).attachListener(recorder);
        // The hand-over is posted to the main looper, so the test idles it before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("result:keep=KEEP@true"), recorder.events);
        assertTrue(second.results.isEmpty());
    }

    @Test
    public void serviceHoldsResultsUntilAProviderAttaches() {
        // The binder is used directly, with no connector attached to the service.
        TaskService.TaskServiceBinder binder = service.binder;
        TaskContext context = newContext(null);
        Cancellable<String, String> task = new TaskProvider(context).getOrCreateTask(UpperTask.class);
        Recorder recorder = new Recorder();
        task.attachListener(recorder);
        task.start("held");
        // Sent straight to the binder while no connector is attached.
        binder.enqueue(connector.copyPendingRequests().get(0));
        runService();
        assertEquals(1, service.getResults().size());
        // A result the service still holds keeps it from stopping.
        assertFalse(service.canStop());
        connect();
        // Connecting passes the held result to the connector, whose delivery then runs on the main
        // looper.
        assertTrue(service.getResults().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("result:held=HELD@true", recorder.events.get(1));
    }

    @Test
    public void serviceStopsItselfOnlyAfterTheIdleDelayWithNoProvider() {
        connect();
        Cancellable<String, String> task = new TaskProvider(newContext(null)).getOrCreateTask(UpperTask.class);
        task.attachListener(new Recorder());
        task.start("a");
        runService();
        Looper serviceLooper = service.handlerThread.getLooper();
        // Bound: no shutdown is planned however long it waits.
        shadowOf(serviceLooper).idleFor(Duration.ofMinutes(10));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Disconnecting clears the service's provider.
        connector.disconnect();
        assertNull(service.provider);
        controller.unbind();
        // Four minutes after unbinding the service is still running; one more minute makes it stop
        // itself, so the idle delay lies between four and five minutes.
        shadowOf(serviceLooper).idleFor(Duration.ofMinutes(4));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(serviceLooper).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void taskListenerShowsProgressFromStartToResult() {
        connect();
        List<String> progress = new ArrayList<>();
        // A stub tracker that records each call, so the test sees when progress starts and ends.
        TaskTracker tracker = new TaskTracker() {
            @Override public void startTask(Object tag, String message) { progress.add("start " + message); }
            @Override public void startTask(Object tag) { progress.add("start"); }
            @Override public void finishTask(Object tag) { progress.add("finish"); }
        };
        List<String> results = new ArrayList<>();
        Cancellable<String, String> task = new TaskProvider(newContext(null)).getOrCreateTask(UpperTask.class);
        task.attachListener(new AbstractTaskListener<String, String>(tracker) {
            @Override
            public void handleResult(String params, String result) {
                results.add(result);
            }
        });
        task.start("p");
        // The listener reports the start as soon as start is called, before the service has run;
        // finishTask comes only with the result.
        assertEquals(List.of("start"), progress);
        runService();
        assertEquals(List.of("start", "finish"), progress);
        assertEquals(List.of("P@true"), results);
    }
}
