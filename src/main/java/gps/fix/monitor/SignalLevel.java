/*
 * Coarse GPS signal grades; usable is true only for SIGNAL_1 through SIGNAL_3.
 */
package gps.fix.monitor;

public enum SignalLevel {
  UNKNOWN(false), SIGNAL_0(false), SIGNAL_1(true), SIGNAL_2(true), SIGNAL_3(true);
  public boolean usable;

  SignalLevel(boolean usable) {
    this.usable = usable;
  }
}
