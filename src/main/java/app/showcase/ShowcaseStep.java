/*
 * Base for one queued step: ShowcaseQueue checks shouldShow, calls configure, then onShown, and
 * onShowcaseDismissed afterwards.
 */
package app.showcase;

import b.e.a.a.q;

public abstract class ShowcaseStep {
    public abstract boolean shouldShow();

    public abstract void configure(q.c_2 builder);

    public void onShown(q showcase) {
    }

    public abstract void onShowcaseDismissed(q showcase);
}
