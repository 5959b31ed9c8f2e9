/*
 * Ties one client to a task service. TaskProvider creates one CancellableTask per key; start sends
 * a TaskRequest to the bound service binder, or queues it on the connector when the service is not
 * bound. The connector reports back through deliverResult and deliverError. These post to the
 * listener when a request is registered under the key, and otherwise store the outcome until
 * attachListener posts a TaskDelivery. Resume attaches this context to the engine, pause detaches
 * it, and destroy cancels all tasks and clears every map.
 */
package app.sync.task;

import android.os.Bundle;
import android.os.Handler;

import app.common.task.TaskListener;
import app.fragments.LifecycleManager;
import app.fragments.LifecycleObserver;
import app.task.service.Task2;
import app.task.service.TaskConnector;
import app.task.service.TaskService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the tasks of one client together with their pending results and failures,
 * delivering them to attached listeners across lifecycle changes.
 */
public class TaskContext<P, R> implements LifecycleObserver {

    /**
     * Bundle key made from the client's simple class name, e.g. "MainActivity_id".
     */
    public final String                                       tagKey;
    public       TaskConnector                        engine;
    /**
     * Becomes the name part of every TaskKey, so a restored id lets a re-created client find
     * outcomes stored under its old keys.
     */
    public  final String                                       instanceId;   //unique id
    /**
     * Handles created through TaskProvider, one per key; destroy cancels every key held here.
     */
    public final Map<TaskKey, Cancellable>         tasks    = new HashMap<>();
    /**
     * Tasks with an attached listener; a key present here means outcomes are delivered at once
     * rather than stored.
     */
    public final Map<TaskKey, CancellableTask> requests    = new HashMap<>();
    /**
     * One stored outcome per key, and a newer one replaces the older; insertion order is kept.
     */
    public final Map<TaskKey, TaskResponse>   results     = new LinkedHashMap<>();
    public final Map<TaskKey, TaskFailure>    failures    = new LinkedHashMap<>();
    /**
     * Created on the constructing thread's looper; every listener callback is posted here.
     */
    public Handler handler = new Handler();
    public TaskContext(TaskConnector engine,LifecycleManager lifecycleManager, Bundle savedInstanceState, Object client) {
        this.engine = engine;
        tagKey = client.getClass().getSimpleName()+"_id";
        // A fresh id such as "MainActivity_12345" is made when there is no saved state or it lacks
        // the key.
        if (savedInstanceState == null || !savedInstanceState.containsKey(tagKey)) {
            instanceId = client.getClass().getSimpleName() + "_" + hashCode();
        } else {
            instanceId = savedInstanceState.getString(tagKey);
        }
        lifecycleManager.addObserver(this);
        // A context created while already resumed attaches now, since onStateChanged attaches only
        // on a later resume.
        if(lifecycleManager.isResumed()) {
            engine.attachHandler(this);
        }
    }

    /**
     * Handle a client holds for one key; equality and hash use only the key.
     */
    public class CancellableTask<Param, Result> implements Cancellable<Param, Result> {

        public TaskKey key;
        public TaskListener.ResultListener<Param, Result> listener;
        public Class<? extends Task2<Param, Result, ?>> workerClass;
        public boolean running = false;

        public CancellableTask(TaskKey key, Class<? extends Task2<Param, Result, ?>> workerClass) {
            this.key = key;
            this.workerClass = workerClass;
        }

        /**
         * Ignored while running; running is cleared by deliver or by an error callback. Only the
         * first parameter is sent, and none gives null.
         */
        @Override
        public TaskListener<Param, Result> start(Param... parameters) {
            //if task is started - cancel start action
            if (!running) {
                running = true;
                if (this.listener != null && this.listener instanceof TaskListener.TaskEventListener) {
                    ((TaskListener.TaskEventListener) this.listener).onStart(this);
                }
                Param param = (parameters != null && parameters.length != 0) ? parameters[0] : null;
                //add request for execution or add to queue if service is not running
                TaskRequest<Param, Result> request = new TaskRequest<>(key, workerClass, param);
                // Goes straight to the binder when bound, or waits in the connector's queue
                // otherwise.
                if (engine.isBound()) {
                    ((TaskService.TaskServiceBinder) engine.binder).enqueue(request);
                } else {
                    engine.addRequest(request);
                }
            }
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            CancellableTask<?, ?> that = (CancellableTask<?, ?>) o;
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return key.toString();
        }

        /**
         * Replaces any earlier listener and registers the request. A TaskDelivery is posted if
         * anything is stored under any key, and it then looks up this key only.
         */
        @Override
        public TaskListener<Param, Result> attachListener(TaskListener.ResultListener<Param, Result> listener) {
            this.listener = listener;
            TaskContext.this.putRequest(key, this);
            if(!results.isEmpty() || !failures.isEmpty()) {
                handler.post(new TaskDelivery(TaskContext.this,key,this));
            }
            return this;
        }

        /**
         * An event listener gets onUpdate instead of onResult; running is cleared even without a
         * listener.
         */
        public void deliver(Param param, Result result) {
            if (this.listener != null) {
                if (this.listener instanceof TaskListener.TaskEventListener) {
                    ((TaskListener.TaskEventListener) this.listener).onUpdate(this, param, result);
                } else {
                    listener.onResult(param, result);
                }
            }
            running = false;
        }

        /**
         * Dropping the request makes later outcomes for this key be stored, not delivered. The
         * engine is told to cancel only if this key was still in tasks, and its removal there
         * makes the next getOrCreateTask build a new handle.
         */
        @Override
        public void cancel() {
            listener = null;
            TaskContext.this.removeRequest(key);
            Cancellable task = TaskContext.this.tasks.remove(key);
        	if(task!=null) {
		        TaskContext.this.engine.cancelTask(key);
        	}
        }
    }

    @SuppressWarnings("unchecked")
    public <Param, Result> void deliverResult(final TaskResponse<Param, Result> response) {
        final CancellableTask task = getRequest(response.key);
        if (task != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    //deliver immediately
                    task.deliver(response.param, response.result);
                }
            });
        } else {
            //save for later delivery
            putResult(response);
        }
    }

    /**
     * Only a TaskEventListener hears about failures; a plain ResultListener gets no callback.
     */
    public <Param, Result> void deliverError(final TaskFailure<Param, Result> failure) {
        final CancellableTask task = getRequest(failure.key);
        if (task != null) {
            handler.post(
                    new Runnable() {
                        public void run() {
                            task.running = false;
                            TaskListener.ResultListener listener = task.listener;
                            if (listener != null && listener instanceof TaskListener.TaskEventListener) {
                                ((TaskListener.TaskEventListener) listener).onError(task, failure.exception);
                            }
                        }
                    }
            );
        } else {
            putFailure(failure);
        }
    }

    @Override
    public void onStateChanged(LifecycleManager.LifecycleState state) {
        if(state.isResumed()) {
            this.engine.attachHandler(this);
        } else if(state.isPaused()){
            this.engine.removeHandler(this);
        } else if(state.isDestroyed()) {
            // Outcomes stored but not yet delivered are discarded along with the tasks.
            if (!this.tasks.isEmpty()) {
                for (TaskKey key : this.tasks.keySet()) {
                    this.engine.cancelTask(key);
                }
            }
            tasks.clear();
            requests.clear();
            results.clear();
            failures.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public final <Param, Result> void putTask(TaskKey key, Cancellable<Param, Result> task) {
        // Each map is locked on itself, because the engine's delivery calls and lifecycle
        // callbacks may touch them from different threads.
        synchronized (tasks) {
            tasks.put(key, task);
        }
    }

    @SuppressWarnings("unchecked")
    public final Cancellable getTask(TaskKey key) {
        synchronized (tasks) {
            return tasks.get(key);
        }
    }

    public final <Param, Result> void putResult(TaskResponse<Param, Result> response) {

        synchronized (results) {
            results.put(response.key, response);
        }
    }

    public final <Param, Result> void putFailure(TaskFailure<Param, Result> response) {
        synchronized (failures) {
            failures.put(response.key, response);
        }
    }

    public final CancellableTask getRequest(TaskKey key) {
        synchronized (requests) {
            return requests.get(key);
        }
    }

    public final <Param, Result> void putRequest(TaskKey key, CancellableTask<Param, Result> request) {
        synchronized (requests) {
            requests.put(key, request);
        }
    }

    public final TaskResponse getResult(TaskKey key) {
            synchronized (results) {
                return results.get(key);
            }
    }

    public final TaskFailure getFailure(TaskKey key) {
        synchronized (failures) {
            return failures.get(key);
        }
    }

    public final void removeRequest(TaskKey key) {
        synchronized (requests) {
            requests.remove(key);
        }

    }

    public final void removeResult(TaskKey key) {
        synchronized (results) {
            results.remove(key);
        }
    }
    public final void removeFailure(TaskKey key) {
        synchronized (failures) {
            failures.remove(key);
        }
    }
}
