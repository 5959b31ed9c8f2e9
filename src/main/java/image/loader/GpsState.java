package image.loader;

/**
 * Runs a task again after a delay, unless the loader has been released meanwhile.
 */
public class GpsState implements Runnable {

    public final ImageLoader owner;
    public final long delayMillis;
    public final Runnable task;

    public GpsState(ImageLoader owner, long delayMillis, Runnable task) {
        this.owner = owner;
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return;
        }
        if (!owner.destroyed) {
            task.run();
        }
    }
}
