/*
 * Coalesces MoPub SDK initialization requests: the first caller starts initializeSdk, later
 * callers before it finishes are queued, and all queued listeners are notified together.
 * initListeners also serves as the lock for itself and the initializing flag.
 */
package app.ads;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.ArrayList;
import java.util.List;

public class MoPubHelper
{
    public final static List<SdkInitializationListener> initListeners = new ArrayList<>();
    public static boolean initializing = false;

    public static void initialize(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener callback)
    {
        final boolean startInit;
        synchronized(initListeners)
        {
            // Already initialized: the callback runs at once, inside the lock, and is never
            // queued.
            if(MoPub.isSdkInitialized())
            {
                callback.onInitializationFinished();
                return;
            }
            initListeners.add(callback);
            // Only a caller that finds initializing false starts the SDK.
            startInit = !initializing;
            initializing = true;
        }
        if(startInit)
        {
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener()
            {
                @Override
                public void onInitializationFinished()
                {
                    synchronized(initListeners)
                    {
                        initializing = false;
                        // Listeners run while the lock is held, then the list is cleared so none
                        // is called twice.
                        for (SdkInitializationListener listenerSdk : initListeners)
                        {
                            listenerSdk.onInitializationFinished();
                        }
                        initListeners.clear();
                    }

                }
            });
        }
    }

    public static boolean isInitialized()
    {
        return MoPub.isSdkInitialized();
    }


}
