/*
 * Fine-grained timer states, each tagged with the CoarseTimerState it falls under. Each state has
 * its own test, except isRunning, which checks the coarse state instead.
 */
package timer.state;

public enum TimerState
{
    //                                 coarse state
    NONE(CoarseTimerState.NONE),
    STOPPED(CoarseTimerState.STOPPED),

    COUNTDOWN_STARTED(CoarseTimerState.COUNTDOWN),
    PAUSED(CoarseTimerState.PAUSED),
    /**
     * Automatic and manual pauses share the PAUSED coarse state, but isPaused below matches only
     * the manual PAUSED; coarseState.isPaused matches both.
     */
    AUTO_PAUSED(CoarseTimerState.PAUSED),

    STARTED(CoarseTimerState.RUNNING),
    RESUMED(CoarseTimerState.RUNNING),
    AUTO_RESUMED(CoarseTimerState.RUNNING),

    COMPLETED(CoarseTimerState.COMPLETED),
    /**
     * RESTORE maps to RUNNING, so isRunning is true for it as well as for STARTED, RESUMED and
     * AUTO_RESUMED.
     */
    RESTORE(CoarseTimerState.RUNNING);

    public CoarseTimerState coarseState;

    TimerState(CoarseTimerState coarseState)
    {
        this.coarseState = coarseState;
    }

    public boolean isAutoPaused()
    {
        return this == AUTO_PAUSED;
    }

    public boolean isCompleted()
    {
        return this == COMPLETED;
    }

    public boolean isCountdownStarted()
    {
        return this == COUNTDOWN_STARTED;
    }

    public boolean isPaused()
    {
        return this == PAUSED;
    }

    public boolean isRestore()
    {
        return this == RESTORE;
    }

    public boolean isResumed()
    {
        return this == RESUMED;
    }

    public boolean isRunning()
    {
        return coarseState == CoarseTimerState.RUNNING;
    }

    public boolean isStarted()
    {
        return this == STARTED;
    }

    public boolean isStopped()
    {
        return this == STOPPED;
    }
}
