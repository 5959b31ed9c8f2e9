/*
 * Callback for a timer's state changes and its ticks.
 */
package timer.state;

import com.drabedex.utils.timer.TimerTick;

public interface TimerListener
{
    void onStateChanged(TimerState state);
    void onTick(TimerTick tick);
}
