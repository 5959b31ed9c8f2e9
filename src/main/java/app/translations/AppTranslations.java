/*
 * Loads one shared TranslationSet in the background and hands it to a listener on the thread that
 * created the instance. init builds the single instance from the arguments of its first call. load
 * queues a LoadTaskImpl on a single-thread executor. The task's run builds a DataLoader, stores
 * the result in translationSet (null on any exception) and posts a LoadedNotifier through
 * mainHandler. Callers can read translationSet directly to skip a reload.
 */
package app.translations;

import android.content.Context;
import android.os.Handler;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.common.data.ClassMetadata;
import app.core.common.data.DataLoader;
import app.common.network.ConnectionType;
import app.util.AppUtils;

public class AppTranslations
{
    /**
     * Holds the one instance made by init. It stays null until init is called, so getInstance
     * returns null before then.
     */
    public static AppTranslations instance;
    public String baseUrl;
    public boolean cacheEnabled;
    public Locale locale;
    /**
     * 604,800,000 ms is 604,800 s, which is 7 × 86,400 s, so cached data counts as fresh for seven
     * days.
     */
    public long cacheMaxAgeMillis = 604800_000;
    /**
     * A single worker thread runs queued loads one at a time, in the order that load was called.
     */
    public Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The instance must
     * therefore be created on a thread that has a Looper, and listener callbacks run on that
     * thread.
     */
    public final Handler mainHandler;
    public TranslationSet translationSet;

    public AppTranslations(String baseUrl, Locale locale, boolean cacheEnabled)
    {
        this.baseUrl = baseUrl;
        this.locale = locale;
        this.cacheEnabled = cacheEnabled;
        mainHandler = new Handler();
    }

    public static AppTranslations init(String baseUrl, Locale selectedLocale, boolean cacheEnabled)
    {
        // Only the first call builds the instance; later calls return it unchanged and ignore
        // their arguments.
        if (instance == null)
        {
            instance = new AppTranslations(baseUrl, selectedLocale, cacheEnabled);
        }
        return instance;
    }

    public static AppTranslations getInstance()
    {
        return instance;
    }

    public interface OnLoadListener
    {
        void onLoaded(TranslationSet translationSet);
    }

    public void load(Context context, OnLoadListener listener)
    {
        executor.execute(new LoadTaskImpl(this, context, listener));
    }

    /**
     * run casts itself to LoadTaskImpl to reach the owner and the listener, so every concrete
     * subclass must be a LoadTaskImpl.
     */
    public abstract class LoadTask implements Runnable
    {
        public Context context;

        public LoadTask(Context context)
        {
            this.context = context;
        }

        @Override
        public void run()
        {
            try
            {
                final long t = System.currentTimeMillis();

                DataLoader dataLoader = new DataLoader(context, DataLoader.Source.HTTP, DataLoader.Source.ASSETS)
                {
                    // HTTP is used only on a connection that is up and not slow
                    @Override
                    public boolean isSourceEnabled(DataLoader.Source source)
                    {
                        if (source == DataLoader.Source.HTTP)
                        {
                            ConnectionType connectionType = AppUtils.getConnectionType(LoadTask.this.context);
                            if (connectionType.connected)
                            {
                                boolean isSlow = connectionType == ConnectionType.SLOW_CONNECTION;
                                return !isSlow;
                            }
                            else
                            {
                                return false;
                            }
                        }
                        return true;
                    }
                };

                dataLoader.baseUrl = baseUrl;
                dataLoader.useCache = true;
                // The age is narrowed to int; the default 604,800,000 fits below the int maximum
                // of 2,147,483,647.
                dataLoader.cacheMaxAge = (int) cacheMaxAgeMillis;
                dataLoader.setCacheEnabled(cacheEnabled);

                TranslationSet ts = dataLoader.load(TranslationSet.class, ClassMetadata.getMetadata(TranslationSet.class).name);

                if (ts != null)
                {
                    final String successString = "AppTranslation load success [time = " + (System.currentTimeMillis() - t) + " ms]";
                }

                LoadTaskImpl task = (LoadTaskImpl) this;
                AppTranslations owner = task.translations;
                // The result, null included, is stored before the listener is notified, so the
                // listener and any later reader of translationSet see the same value.
                owner.translationSet = ts;

                // The listener is posted rather than called directly, so onLoaded runs on the
                // Handler's thread instead of the worker thread.
                if (task.listener != null)
                {
                    owner.mainHandler.post(new LoadedNotifier(task, ts));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LoadTaskImpl task = (LoadTaskImpl) this;
                AppTranslations owner = task.translations;
                // Any failure clears the stored set and still notifies the listener with null, so
                // a waiting caller always gets an answer.
                owner.translationSet = null;
                if (task.listener != null)
                {
                    owner.mainHandler.post(new LoadedNotifier(task, null));
                }
            }
        }
    }
}
