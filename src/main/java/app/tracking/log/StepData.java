/*
 * One step sample, with a timestamp and walking and running counts, logged under STEPS.
 */
package app.tracking.log;

public class StepData {
  public long timestamp;
  public int walkingSteps;
  public int runningSteps;
}
