/*
 * Runnable posted to the main Handler that passes a loaded set, or null after a failure, to the
 * task's listener; the code that posts it first checks that the listener is non-null.
 */
package app.translations;

public class LoadedNotifier implements Runnable
{
    public final LoadTaskImpl loader;
    public final TranslationSet translationSet;

    public LoadedNotifier(LoadTaskImpl loadTask, TranslationSet translationSet)
    {
        this.loader = loadTask;
        this.translationSet = translationSet;
    }

    @Override
    public void run()
    {
        loader.listener.onLoaded(translationSet);
    }
}
