/*
 * Broad timer states that TimerState values map onto, so callers can test for running, paused,
 * countdown or stopped without naming each fine state.
 */
package timer.state;

public enum CoarseTimerState
{
    NONE,
    STOPPED,
    COUNTDOWN,
    RUNNING,
    PAUSED,
    COMPLETED;

    CoarseTimerState()
    {
    }

    public boolean isCountdown()
    {
        return this == COUNTDOWN;
    }

    public boolean isPaused()
    {
        return this == PAUSED;
    }

    public boolean isRunning()
    {
        return this == RUNNING;
    }

    public boolean isStoppedOrNone()
    {
        // NONE and STOPPED both count as no timer activity here.
        return this == STOPPED || this == NONE;
    }

    public boolean isStopped()
    {
        return this == STOPPED;
    }
}
