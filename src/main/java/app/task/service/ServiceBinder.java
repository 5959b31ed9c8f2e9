/*
 * Binder base whose attach and detach hooks do nothing here; subclasses override them to react
 * when a connector attaches or detaches.
 */
package app.task.service;

import android.os.Binder;

public class ServiceBinder<P extends ServiceConnector> extends Binder
{
    public ServiceBinder(){
    }

    public void onAttach( P connector){
    }
    public void onDetach( P connector){
    }

}
