/*
 * Timer states, flagged active only for START and RESUME. The helper methods treat NONE and STOP
 * alike as stopped and single out COUNTDOWN.
 */
package com.drabedex.timer.state;

/**
 * Stany stopera
 */
public enum TimerState {

    /**
     * Puste
     */
    NONE(false),
    /**
     * Stoper zatrzymany
     */
    STOP(false),
    /**
     * Odliczanie
     */
    COUNTDOWN(false),
    /**
     * Pauza
     */
    PAUSE(false),
    /**
     * Start
     */
    START(true),
    /**
     * Wznowienie
     */
    RESUME(true);

    public boolean active;

    TimerState(boolean active) {
        this.active = active;
    }

    public final boolean isCountdown() {
        return this == COUNTDOWN;
    }

    public final boolean isStopped() {
        return this == STOP || this == NONE;
    }
}
