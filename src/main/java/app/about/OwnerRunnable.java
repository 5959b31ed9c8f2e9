/*
 * Adapts an ActionHost to Runnable, where each run calls the owner's onAction.
 */
package app.about;

public class OwnerRunnable implements Runnable {
    public final ActionHost owner;

    public OwnerRunnable(final ActionHost r_frg_owner) {
        owner = r_frg_owner;
    }

    @Override
    public void run() {
        owner.onAction();
    }
}
