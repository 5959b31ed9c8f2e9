/*
 * Client-side connection to a TaskService that routes task results and errors to TaskContext
 * handlers looked up by the key's name. Items with no registered handler wait in pendingResults
 * and pendingErrors until attachHandler delivers them. Requests queued with addRequest wait in
 * pendingRequests until onServiceConnected hands them to the binder. Each collection is guarded by
 * locking on itself, and the copy methods return snapshots so callers can iterate without holding
 * a lock.
 */
package app.task.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import app.sync.task.TaskContext;
import app.sync.task.TaskFailure;
import app.sync.task.TaskKey;
import app.sync.task.TaskRequest;
import app.sync.task.TaskResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TaskConnector <B extends TaskService.TaskServiceBinder> extends ServiceConnector<B>
{
    /**
     * Same values passed to the superclass; cancelTask uses them to reach the service by intent
     * when not bound.
     */
    public Context context2;
    public Class serviceClass2;
    public static final String CANCEL_ACTION_ID = "cancel_action_id";

    /**
     * Keyed by TaskContext.instanceId and looked up with a TaskKey's name, so a result reaches the
     * handler whose instance id equals its key name.
     */
    public final Map<String,TaskContext> handlerMap = new HashMap<String,TaskContext>();
    public final Set<TaskRequest> pendingRequests = new LinkedHashSet<TaskRequest>();
    /**
     * Keyed by TaskKey, so a later result or error with an equal key replaces the earlier one.
     * Insertion order sets the order of delivery in attachHandler.
     */
    public final Map<TaskKey,TaskResponse> pendingResults = new LinkedHashMap<>();
    public final Map<TaskKey,TaskFailure> pendingErrors = new LinkedHashMap<>();

    public TaskConnector(Context context, Class serviceClass) {
        super(context,serviceClass);
        this.context2 = context;
        this.serviceClass2 = serviceClass;
    }

    /**
     * When bound, cancels directly on the service instance, which can be null once the binder has
     * been detached. When unbound, it sends a cancel intent instead.
     */
    public void cancelTask(TaskKey id) {
        if(isBound()){
            TaskService service = (TaskService)this.binder.service;
            if( service != null ){
                TaskService.cancelById(service,id);
            }
        }else {
            TaskService.sendCancel(context2,serviceClass2,id);
        }
    }

    @SuppressWarnings("unchecked")
    public <Param,Result> void deliverResult(TaskResponse<Param,Result> response)
    {
        // With no handler for the key's name, the response is held until a handler with that
        // instance id is attached.
        TaskContext<Param,Result> handler = (TaskContext<Param,Result>)findHandler(response.key.name);
        if ( handler != null ){
            handler.deliverResult(response);
        } else {
            addResult( response);
        }
    }

    public <Param,Result> void deliverError(TaskFailure<Param,Result> error)
    {
        TaskContext<Param,Result> handler = findHandler(error.key.name);
        if ( handler != null ){
            handler.deliverError(error);
        } else {
            addError( error);
        }
    }

    /**
     * After removal, later results for this instance id are buffered instead of delivered.
     */
    public void removeHandler(TaskContext<?,?> handler)
    {
        synchronized (handlerMap){
            handlerMap.remove(handler.instanceId);
        }
    }

    public final Collection<TaskFailure> copyPendingErrors(){
        synchronized (pendingErrors){
            return new ArrayList<>(pendingErrors.values());
        }
    }

    public final ArrayList<TaskRequest> copyPendingRequests(){
        synchronized (pendingRequests){
            return new ArrayList<>( pendingRequests);
        }
    }

    public final Collection<TaskResponse> copyPendingResults()
    {
        synchronized (pendingResults){
            return new ArrayList<>(pendingResults.values());
        }
    }

    /**
     * The superclass stores the binder and calls onAttach first, which pushes results and errors
     * the service had buffered into this connector. Only then are queued requests enqueued on the
     * binder and removed one at a time.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        super.onServiceConnected(name, service);

        Object[] logArgs = {"Service binder connected = ", service.hashCode()};
        ArrayList<TaskRequest> requests = copyPendingRequests();
        if ( requests.isEmpty() == false ) {
            for ( TaskRequest request : requests) {
                this.binder.enqueue( request);
                removeRequest( request);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (this.binder != null) {
            this.binder.onDetach(this);
            this.binder = null;
        }
    }


    public final void removeResult(TaskResponse response)
    {
        synchronized (pendingResults){
            pendingResults.remove(response.key);
        }
    }

    public final void removeRequest(TaskRequest request)
    {
        synchronized (pendingRequests){
            pendingRequests.remove(request);
        }
    }

    public final <Param,Result> void addRequest(TaskRequest<Param,Result> request)
    {
        synchronized (pendingRequests){
            pendingRequests.add(request);
        }
    }

    public final <Param,Result> void addResult(TaskResponse<Param,Result> response)
    {
        synchronized (pendingResults){
            pendingResults.put(response.key,response);
        }
    }

    /**
     * Registering first lets the lookups below find this handler. Every buffered item whose key
     * name now has a handler is delivered and removed, including items for other registered
     * handlers; items without a handler stay buffered.
     */
    public void attachHandler(TaskContext<?,?> handler)
    {
        registerHandler(handler);
        // deliver any results that are ready
        Collection<TaskResponse> currentResults = copyPendingResults();
        if ( currentResults.isEmpty() == false ) {
            for ( TaskResponse response : currentResults) {
                TaskContext<?,?> pendingHandler = findHandler(response.key.name);
                if ( pendingHandler != null ) {
                    pendingHandler.deliverResult(response);
                    removeResult( response);
                }
            }
        }

        // deliver any errors that are ready
        Collection<TaskFailure> currentErrors = copyPendingErrors();
        if ( currentErrors.isEmpty() == false ) {
            for ( TaskFailure error : currentErrors) {
                TaskContext<?,?> pendingHandler = findHandler(error.key.name);
                if ( pendingHandler != null ) {
                    pendingHandler.deliverError(error);
                    removeError( error);
                }
            }
        }
    }

    public final void removeError(TaskFailure error)
    {
        synchronized (pendingErrors) {
            pendingErrors.remove(error.key);
        }
    }

    public final <Param,Result> void addError(TaskFailure<Param,Result> error)
    {
        synchronized (pendingErrors){
            pendingErrors.put( error.key,error);
        }
    }

    /**
     * Returns null when no handler is registered under that id.
     */
    public final TaskContext findHandler(String instanceId)
    {
        synchronized (handlerMap){
            return handlerMap.get(instanceId);
        }
    }



    /**
     * A handler with an instanceId already present replaces the earlier one.
     */
    public final void registerHandler(TaskContext<?,?> handler)
    {
        synchronized (handlerMap){
            handlerMap.put(handler.instanceId,handler);
        }
    }


}
