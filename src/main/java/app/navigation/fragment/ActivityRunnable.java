package app.navigation.fragment;

/**
 * Wraps saveStatistics for one activity so it can be posted or scheduled as a Runnable.
 */
public class ActivityRunnable implements Runnable{
  public final BaseMainActivity activity;

  public ActivityRunnable(BaseMainActivity activity) {
    this.activity = activity;
  }


  @Override
  public void run() {
    BaseMainActivity.saveStatistics(activity);
  }
}
