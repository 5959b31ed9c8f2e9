/*
 * Shows a list of ShowcaseStep objects one at a time on the host fragment. startDelayed waits 500
 * ms on the host's handler before the first showCurrentStep; each step is built, configured by the
 * step and held in currentShowcase, and the listener's a(q) callback advances currentIndex and
 * shows the next. Steps that decline or fail to build are skipped by recursing to the next index.
 * currentIndex never goes back, so a queue runs through its steps once.
 */
package app.showcase;

import android.view.MotionEvent;

import app.fragments.BackPressHandler;
import app.navigation.fragment.FragmentContext;
import app.strings.StyleRes;

import b.e.a.a.f_2;
import b.e.a.a.q;

import java.util.ArrayList;

public class ShowcaseQueue implements BackPressHandler {
    public FragmentContext host;
    public ArrayList<ShowcaseStep> steps = new ArrayList<>();

    public int currentIndex = 0;
    public q currentShowcase;

    public ShowcaseQueue(FragmentContext host) {
        this.host = host;
    }

    public void startDelayed() {
        if (steps.isEmpty()) return;
        System.gc();
        host.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCurrentStep();
            }
        }, 500);
    }

    @Override
    public boolean onBackPressed() {
        // While a showcase is up, back presses go to it and are consumed; otherwise the host
        // handles them.
        if (currentShowcase != null) {
            currentShowcase.b();
            return true;
        }
        return false;
    }

    public final void showCurrentStep() {
        // An index past the end means the queue has finished.
        if (currentIndex >= steps.size()) return;

        try {
            ShowcaseStep step = steps.get(currentIndex);
            if (step.shouldShow()) {
                try {
                    q.c_2 builder = new q.c_2(host.host);
                    b.e.a.a.c_2 overlay = new b.e.a.a.c_2(builder.b_4);
                    q.a(builder.a, overlay);
                    builder.a.setStyle(StyleRes.CustomShowcaseTheme2);
                    q.a(builder.a, true);

                    // The step receives the builder after the shared style has been set.
                    step.configure(builder);

                    // Attaching the queue's listener is what lets the queue advance when this
                    // showcase ends.
                    builder.a.setOnShowcaseEventListener(listener);
                    q.a(builder.a, builder.c, builder.d);
                    currentShowcase = builder.a;
                    step.onShown(currentShowcase);
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Skip the failing step and try the next one
                    if (currentIndex + 1 < steps.size()) {
                        currentIndex++;
                        showCurrentStep();
                    }
                }
            } else {
                if (currentIndex + 1 < steps.size()) {
                    currentIndex++;
                    showCurrentStep();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentShowcase = null;
        }
    }

    public f_2 listener = new f_2() {
        @Override
        public void c(q showcaseView) {
        }

        @Override
        public void a(q showcaseView) {
            // The bounds check keeps a late callback after the last step from indexing past the
            // list.
            if (currentIndex < steps.size()) {
                steps.get(currentIndex).onShowcaseDismissed(showcaseView);
                currentShowcase = null;
                currentIndex++;
                showCurrentStep();
            }
            System.gc();
        }

        @Override
        public void b(q showcaseView) {
        }

        @Override
        public void a(MotionEvent e) {
        }
    };
}
