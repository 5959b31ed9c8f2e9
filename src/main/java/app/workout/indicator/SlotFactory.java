/*
 * Builds the indicator slot for a stat field and hands every slot the same fragment context. The
 * choice rests on the enum ordinal, so the order of the StatField constants and these cases must
 * stay in step.
 */
package app.workout.indicator;

import app.navigation.StatField;
import app.navigation.fragment.FragmentContext;

public class SlotFactory {
  public FragmentContext context;

  public SlotFactory(FragmentContext context){
    this.context = context;
  }

  // cases follow the ordinal of the stat field
  public IndicatorSlot<?, ?> createSlot(StatField stat) {
    // Example: a stat whose ordinal is 9 yields a PaceSlot, 12 a RemainingPercentSlot and 13 a
    // PercentSlot; inserting or reordering enum constants would silently shift every later
    // mapping.
    switch (stat.ordinal()){
      case 0:
        return new DurationSlot(context);
      case 1:
        return new MovingTimeSlot(context);
      case 2:
        return new DistanceSlot(context);
      case 3:
        return new SpeedSlot(context);
      case 4:
        return new AverageSpeedSlot(context);
      case 5:
        return new MaxSpeedSlot(context);
      case 6:
        return new AltitudeSlot(context);
      case 7:
        return new MinAltitudeSlot(context);
      case 8:
        return new CaloriesSlot(context);
      case 9:
        return new PaceSlot(context);
      case 10:
        return new AveragePaceSlot(context);
      case 11:
        return new BestPaceSlot(context);
      case 12:
        return new RemainingPercentSlot(context);
      case 13:
        return new PercentSlot(context);
      case 14:
        return new IntegerSlot(context);
      case 15:
        return new LapSpeedSlot(context);
      case 16:
        return new LapPaceSlot(context);
      case 17:
        return new AverageIndicator(context);
      case 18:
        return new MaximumIndicator(context);
      case 19:
        return new ElevationGainSlot(context);
      case 20:
        return new ElevationLossSlot(context);
      case 21:
        return new MaxAltitudeSlot(context);
      default:
        // Ordinals above 21 yield null, so callers must check the result before using the slot.
        return null;
    }
  }
}
