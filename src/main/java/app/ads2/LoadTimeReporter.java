/*
 * Forwards ad load durations to the host's analytics logger and drops any value above two minutes.
 */
package app.ads2;

import app.navigation.fragment.FragmentContext;

public class LoadTimeReporter {
    public FragmentContext host;

    public LoadTimeReporter(FragmentContext host) {
        this.host = host;
    }

    public void reportLoadTime(long time) {
        // The limit is 120,000 ms and the test is strict, so 120,000 is logged and 120,001 is
        // dropped.
        if (time > 2 * 60 * 1000l)
            return;

        host.getAdsHelper().logDuration("ads", "load_time", time);
    }
}
