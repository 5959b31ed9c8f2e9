/*
 * Receives a call from a slot each time the slot's value is replaced or reset.
 */
package app.workout.indicator;

public interface SlotListener {
  void onChanged();
}
