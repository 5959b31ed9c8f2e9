/*
 * Background Android service that runs tasks one at a time on its own HandlerThread. A binder's
 * enqueue adds a request and posts MSG_EXECUTE. The handler then creates each request's worker
 * class, executes it, and routes the result or failure to the attached connector's handler, the
 * connector's buffers, or this service's own buffers. Cancelled keys are remembered so late
 * responses are dropped. Idle shutdown uses a delayed MSG_SHUTDOWN that binding and every dispatch
 * cancel and, with no connector attached, the end of each dispatch re-posts. The static instance
 * is set in onCreate and cleared in onDestroy.
 */
package app.task.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;

import app.database.TaskHost;
import app.sync.task.TaskContext;
import app.sync.task.TaskFailure;
import app.sync.task.TaskKey;
import app.sync.task.TaskRequest;
import app.sync.task.TaskResponse;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class TaskService<Provider extends TaskConnector> extends Service implements TaskHost, Handler.Callback
{
    /**
     * What codes handled by handleMessage on the handler thread.
     */
    public static final int MSG_EXECUTE = 1001;
    public static final int MSG_SHUTDOWN = 1002;
    public static final int MSG_COMMAND = 1003;

    private static final String ARG_INTENT = "arg_intent";
    /**
     * Five minutes; used after each dispatch and on unbind when no connector is attached.
     */
    public static final long SHUTDOWN_DELAY = 5 * 60 * 1000;
    /**
     * One minute; used when a notify-shutdown intent arrives.
     */
    public static final long SHUTDOWN_AFTER_UNBIND_DELAY = 60 * 1000;

    public HandlerThread handlerThread;
    public boolean dispatching;
    public final LinkedHashSet<TaskRequest> requests = new LinkedHashSet<>();
    public final LinkedHashSet<TaskResponse> results = new LinkedHashSet<>();
    public final LinkedHashSet<TaskFailure> errors = new LinkedHashSet<>();
    /**
     * A key leaves this set when a response for it is dropped or a new request with that key is
     * added.
     */
    public final LinkedHashSet<TaskKey> cancelledIds = new LinkedHashSet<>();
    public Handler handler;
    public Provider provider;

    public static TaskService instance;
    /**
     * Static so runnables can be collected before the service exists; onCreate posts them once the
     * handler is ready and then clears the list.
     */
    public static List<Runnable> pendingRunnables = new ArrayList<>();
    public TaskServiceBinder binder;

    public static void sendRequest(TaskService service, TaskRequest request)
    {
        service.addRequest(request);
    }

    /**
     * The cancel mark is consumed here: a key cancelled once drops only one response. For example,
     * cancelTask(k) followed by two responses for k discards the first and delivers the second.
     */
    public final void deliverResult(TaskResponse response)
    {
        synchronized (cancelledIds) {
            if ( cancelledIds.contains(response.key)){
                cancelledIds.remove( response.key);
                // The request was cancelled! so discard the response. no need to forward.
                return;
            }
        }

        if (hasProvider()){
            TaskContext handlerContext;
            handlerContext = this.provider.findHandler(response.key.name);
          if (handlerContext != null) {
                handlerContext.deliverResult(response);
            } else {
                provider.addResult(response);
            }
        }else {
            addResult(response);
        }

    }

    public final void clearResults()
    {
        synchronized (results) {
            results.clear();
        }
    }

    public Handler getHandler()
    {
        return handler;
    }

    public final ArrayList<TaskFailure> getErrors()
    {
        synchronized (errors) {
            return new ArrayList<>(errors);
        }
    }

    public final ArrayList<TaskRequest> getRequests()
    {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * MSG_EXECUTE works on a snapshot, so requests added meanwhile wait for the next MSG_EXECUTE
     * that enqueue posts. Each request gets a new worker from its class's no-argument constructor.
     * Any exception or OutOfMemoryError becomes a TaskFailure, and the finally block removes the
     * request whatever the outcome.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what) {
            case MSG_EXECUTE:
                try {
                    ArrayList<TaskRequest> items = getRequests();
                    for (TaskRequest request : items) {
                        try {
                            Object param = request.param;
                            Task2 handler = (Task2) request.workerClass.newInstance();
                            handler.service = this;
                            Object result = handler.execute(param);
                            TaskResponse response = new TaskResponse(request, result);
                            deliverResult(response);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onError(ex);
                            TaskFailure failure = new TaskFailure(request, ex);
                            deliverError(failure);
                        } catch (OutOfMemoryError memoryError){
                            Runtime.getRuntime().gc();
                            memoryError.printStackTrace();
                            onError(new RuntimeException(memoryError));
                            deliverError(new TaskFailure(request,new RuntimeException(memoryError)));
                        } finally {
                            removeRequest(request);
                        }
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    onError(ex2);
                }
                return true;
            // Stops only when no connector is attached. If buffered items or queued work remain,
            // it tries again in 60 seconds.
            case MSG_SHUTDOWN:
                if (!hasProvider()) {
                    if (canStop()) {
                        this.stopSelf();
                    } else {
                        scheduleShutdown(60 * 1000);
                    }
                }
                return true;
            // Intents from onStartCommand are handled here, on the handler thread instead of the
            // main thread.
            case MSG_COMMAND:
                if (msg.getData() != null && msg.getData().containsKey(ARG_INTENT)) {
                    Intent intent = msg.getData().getParcelable(ARG_INTENT);
                    handleIntent(intent);
                }
                return true;
        }
        return false;
    }

    public abstract void onError(Exception ex);
    public abstract <B extends TaskServiceBinder> B createBinder();

    public final ArrayList<TaskResponse> getResults()
    {
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    public Provider getProvider()
    {
        return provider;
    }

    public boolean hasProvider()
    {
        return provider != null;
    }

    /**
     * Synchronized like scheduleShutdown, so a check-and-remove cannot interleave with a
     * reschedule.
     */
    public synchronized void cancelShutdown()
    {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(MSG_SHUTDOWN)) {
            handler.removeMessages(MSG_SHUTDOWN);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {

        cancelShutdown();
        binder = createBinder();
        return binder;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        try {
            Crashlytics.log("onCreate");
        }catch (Exception ex){}

        String threadName = "Thread-" + this.getClass().getSimpleName();

        handlerThread = new HandlerThread(threadName, Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this) {
            // Exceptions from a message go to onError instead of ending the handler thread. A
            // MSG_SHUTDOWN does not schedule another one, so a failed stop retries only through
            // its own 60-second reschedule.
            @Override
            public void dispatchMessage(Message msg) {
                // Make sure no shutdown is scheduled while messages are being executed.
                TaskService.this.cancelShutdown();
                TaskService.this.dispatching = true;
                try {
                    super.dispatchMessage(msg);
                } catch (Exception ex ) {
                    ex.printStackTrace();
                    onError(ex);
                }
                TaskService.this.dispatching = false;
                if (!TaskService.this.hasProvider() && msg.what != MSG_SHUTDOWN) {
                    //This is needed to schedule a future shutdown in case no more work arrives.
                    TaskService.this.scheduleShutdown(SHUTDOWN_DELAY);
                }
            }
        };
        // Handler is ready now, so the collected runnables can be posted in order.
        if (!pendingRunnables.isEmpty()) {
            ArrayList<Runnable> itemsToRun = new ArrayList<Runnable>(pendingRunnables);
            for (Runnable runnable : itemsToRun) {
                postRunnable(runnable,false);
            }
            pendingRunnables.clear();
        }
    }

    /**
     * Clears the buffers, drops all queued messages and quits the thread. It also detaches the
     * binder, so clients still holding it see a null service and their enqueue and attach calls
     * return early.
     */
    @SuppressWarnings("deprecation")
    @Override
    public synchronized void onDestroy()
    {
        super.onDestroy();
        try {
            try {
                Crashlytics.log("onDestroy");
            }catch (Exception ex){}
            clearErrors();
            synchronized (requests) {
                requests.clear();
            }
            clearResults();
            if ( handler != null ) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            provider = null;
            instance = null;
            if ( handlerThread != null ) {
                // quitSafely, available from API 18, lets messages already due finish first; quit
                // drops them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
                    handlerThread.quitSafely();
                }else {
                    handlerThread.quit();
                }

                handlerThread = null;
            }
            if ( binder != null){
                binder.detach();
                binder = null;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            onError(ex);
        }
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
        cancelShutdown();
    }

    /**
     * Notify-shutdown and cancel intents are handled at once; any other intent with an action is
     * forwarded to the handler as MSG_COMMAND. START_NOT_STICKY means the system does not recreate
     * the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getAction() != null) {
            if (ServiceConnector.ACTION_NOTIFY_SHUTDOWN.equals(intent.getAction())) {
                scheduleShutdown(SHUTDOWN_AFTER_UNBIND_DELAY);
            }
            else if (ServiceConnector.ACTION_CANCEL.equals(intent.getAction())) {
                TaskKey id = (TaskKey) intent.getSerializableExtra(TaskConnector.CANCEL_ACTION_ID);
                if(id != null) {
                    cancelTask(id);
                }
            }
            else {
                Message msg = this.handler.obtainMessage(MSG_COMMAND);
                Bundle b = new Bundle();
                b.putParcelable(ARG_INTENT, intent);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Subclasses can override if the service needs to be kept alive on
     * client unbind
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning true makes the system call onRebind on a later bind, which cancels this
        // scheduled shutdown.
        scheduleShutdown(SHUTDOWN_DELAY);
        return true;
    }

    public static void cancelById(TaskService service, TaskKey id)
    {
        service.cancelTask(id);
    }

    /**
     * Any pending shutdown is replaced, so the latest delay wins. For example, with a five-minute
     * shutdown pending, a call with 60000 leaves a single shutdown one minute from now.
     */
    public final synchronized void scheduleShutdown(long shutdownDelay)
    {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(MSG_SHUTDOWN)) {
            handler.removeMessages(MSG_SHUTDOWN);
            Object[] logArgs = {"notifyShutdown - change delay = ", DateUtils.formatElapsedTime(shutdownDelay / 1000)};
        } else {
            Object[] logArgs = {"notifyShutdown - delay = ", DateUtils.formatElapsedTime(shutdownDelay / 1000)};
        }
        handler.sendEmptyMessageDelayed(MSG_SHUTDOWN, shutdownDelay);
    }

    /**
     * Refuses while buffered results or errors exist, or while execute or command messages are
     * queued. On Android M and later it also requires the looper queue to be idle; below M only
     * those two message types are checked.
     */
    public synchronized boolean canStop()
    {
        if (instance == null) {
            return false;
        }
        ArrayList<TaskResponse> taskResults = getResults();
        if (!taskResults.isEmpty()) {
            return false;
        }
        ArrayList<TaskFailure> taskErrors = getErrors();
        if (!taskErrors.isEmpty()) {
            return false;
        }
        if (handler.hasMessages(MSG_EXECUTE) || handler.hasMessages(MSG_COMMAND)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }else {
            return handler.getLooper().getQueue().isIdle();
        }
    }

    /**
     * Unlike deliverResult, no cancelled-key check is made before routing.
     */
    public final void deliverError(TaskFailure error)
    {
        if (hasProvider()){
            TaskContext handlerContext;
            handlerContext = this.provider.findHandler(error.key.name);
            if (handlerContext != null) {
                handlerContext.deliverError(error);
            } else {
                provider.addError( error);
            }
        }else {
            addError( error);
        }
    }

    public final void removeRequest(TaskRequest request)
    {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    /**
     * Sends nothing when no service instance exists in this process, so a cancel never starts a
     * new service.
     */
    public static void sendCancel(Context context, Class serviceClass, TaskKey id) {
        if(context == null) {
            return;
        }
        try {
            if (TaskService.instance != null) {
                Intent intent = new Intent(context, serviceClass);
                intent.setAction(ServiceConnector.ACTION_CANCEL);
                intent.putExtra(TaskConnector.CANCEL_ACTION_ID, id);
                context.startService(intent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public final void clearErrors()
    {
        synchronized (errors) {
            errors.clear();
        }
    }

    /**
     * Also removes buffered results and errors with an equal key from this service's own sets;
     * items already handed to the connector are not affected.
     */
    public final void cancelTask(TaskKey id)
    {
        // Cancelled ids are remembered so that a response arriving later is discarded.
        synchronized (cancelledIds) {
            cancelledIds.add(id);
        }
        synchronized (results) {
            ArrayList<TaskResponse> taskResultsCopy = new ArrayList<>(results);
            for (TaskResponse response : taskResultsCopy) {
                if (id.equals(response.key)) {
                    results.remove(response);
                }
            }
        }
        synchronized (errors) {
            ArrayList<TaskFailure> taskErrorsCopy = new ArrayList<>(errors);
            for (TaskFailure failure : taskErrorsCopy) {
                if (id.equals(failure.key)) {
                    errors.remove(failure);
                }
            }
        }
    }


    /**
     * Holds the service until detach sets it to null; every method returns early after that.
     */
    public static class TaskServiceBinder<Provider extends TaskConnector> extends ServiceBinder<Provider>
    {
        public TaskService<Provider> service;

        public TaskServiceBinder(TaskService<Provider> service)
        {
            this.service = service;
        }

        /**
         * Attaching makes this connector the provider, then flushes the service's buffered results
         * and errors to it. Items with no handler are buffered again on the connector side.
         */
        @Override
        public void onAttach(Provider serviceConnector)
        {
            if (this.service == null) {
                return;
            }
            this.service.provider = serviceConnector;
            ArrayList<TaskResponse> currentResults = this.service.getResults();
            if (!currentResults.isEmpty()) {
                for (TaskResponse response : currentResults) {
                    this.service.provider.deliverResult(response);
                }
                this.service.clearResults();
            }
            ArrayList<TaskFailure> currentFailures = this.service.getErrors();
            if (!currentFailures.isEmpty()) {
                for (TaskFailure response : currentFailures) {
                    this.service.provider.deliverError(response);
                }
                this.service.clearErrors();
            }
        }

        @Override
        public void onDetach(Provider serviceConnector)
        {
            if (this.service == null) {
                return;
            }
            // Clears the provider only when it is this same connector, so a late detach from an
            // older connection cannot unhook a newer one.
            if ( this.service.provider != null && this.service.provider == serviceConnector){
                this.service.provider = null;
            }
        }
        public <Param,Result> void enqueue(TaskRequest<Param,Result> request)
        {
            if (this.service == null) {
                return;
            }
            TaskService.sendRequest(service,request);

            // Removing before sending collapses pending triggers into one. One pass suffices
            // because MSG_EXECUTE processes every request queued at that moment.
            service.handler.removeMessages(MSG_EXECUTE);
            service.handler.sendEmptyMessage(MSG_EXECUTE);
        }

        public void detach()
        {
            this.service = null;
        }
    }

    /**
     * The base handles only notify-shutdown; other MSG_COMMAND intents are ignored unless a
     * subclass overrides this.
     */
    public void handleIntent(Intent intent)
    {
        if (ServiceConnector.ACTION_NOTIFY_SHUTDOWN.equals(intent.getAction())) {
            scheduleShutdown(SHUTDOWN_AFTER_UNBIND_DELAY);
        }
    }

    public TaskHost asHost()
    {
        return this;
    }
    /**
     * With replaceCurrent, earlier posts of the same Runnable are removed so only one is pending.
     * With no handler, the runnable is silently dropped.
     */
    public synchronized void postRunnable( Runnable delayedTask, boolean replaceCurrent)
    {
        if ( handler == null ){
            return;
        }
        try {
            if ( replaceCurrent) {
                handler.removeCallbacks( delayedTask);
            }
            handler.post( delayedTask);
        } catch ( Exception ex){
            onError( new RuntimeException("Can't run async " + delayedTask.toString(),ex));
        }
    }

    public synchronized void removeRunnable( Runnable delayedTask)
    {
        try {
            if (handler != null) {
                handler.removeCallbacks(delayedTask);
            }
        } catch ( Exception ex ) {
            onError(ex);
        }
    }

    /**
     * Clears any cancel mark for this key first, so a response to a new request with a previously
     * cancelled key is delivered.
     */
    public final void addRequest(TaskRequest request)
    {
        synchronized (cancelledIds) {
            cancelledIds.remove( request.key);
        }
        synchronized (requests) {
            requests.add(request);
        }
    }

    public final void addResult( TaskResponse result)
    {
        synchronized (results){
            results.add( result);
        }
    }

    public final void addError( TaskFailure error)
    {
        synchronized (errors){
            errors.add( error);
        }
    }

}
