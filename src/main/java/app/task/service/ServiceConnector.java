/*
 * Starts and binds an Android service on behalf of a client and holds the returned binder while
 * connected. connect runs the start-and-bind step, either at once or after a delay.
 * onServiceConnected casts the binder and calls its onAttach. onServiceDisconnected and disconnect
 * call onDetach and clear the reference, so isBound reflects whether a binder is currently held.
 */
package app.task.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;

public class ServiceConnector<B extends ServiceBinder> implements ServiceConnection
{
    public static final String ACTION_NOTIFY_SHUTDOWN = "notify_shutdown";
    public static final String ACTION_CANCEL = "cancel_action";
    public B binder;

    public Context context;
    public Class<? extends Service> serviceClass;
    public Handler handler;
    public Runnable connectRunnable;

    public ServiceConnector(Context context, Class<? extends Service> serviceClass)
    {
        // Starts the service before binding it, so a started service keeps running after unbind
        // until it stops itself. Failures are printed and logged to Crashlytics, and any error
        // from the logging itself is ignored.
        connectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceConnector.this.context.startService(new Intent(ServiceConnector.this.context, ServiceConnector.this.serviceClass));
                    ServiceConnector.this.context.bindService(new Intent(ServiceConnector.this.context, ServiceConnector.this.serviceClass), ServiceConnector.this, Context.BIND_AUTO_CREATE);
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    } catch (Exception exx) {

                    }
                }
            }
        };

        // Created without a looper argument, so it posts to the constructing thread's looper,
        // which must exist.
        handler = new Handler();
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public boolean isBound()
    {
        return binder != null;
    }

    /**
     * On Android O and later the service is started and bound after a short delay.
     */
    public void connect(){
        // Below Android O the start and bind happen synchronously on the caller's thread;
        // otherwise they run 500 ms later on the handler.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            connectRunnable.run();
        } else {
            handler.postDelayed(connectRunnable,500);
        }
    }

    /**
     * Removes a still-pending delayed connect so it cannot bind after disconnect. An unbind
     * failure is caught separately, so detach still runs.
     */
    public void disconnect()
    {
        try {
            handler.removeCallbacks(connectRunnable);
            context.unbindService(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if ( this.binder != null) {
                this.binder.onDetach( this);
                this.binder = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The service's onBind must return a B. Because of erasure, the cast only checks that the
        // object is a ServiceBinder.
        this.binder = (B) service;
        this.binder.onAttach( this);

    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // The connection was lost: detach, then drop the binder so isBound returns false.
        if (this.binder != null) {
            this.binder.onDetach( this);
            this.binder = null;
        }

    }

}
