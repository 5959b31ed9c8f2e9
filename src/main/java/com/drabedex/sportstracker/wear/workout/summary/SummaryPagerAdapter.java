/*
 * Supplies a wearable grid pager with one row of summary pages, all built once in the constructor:
 * indicator fragments that each show two metrics, with a save prompt at both ends while the
 * workout is unsaved. The getters only index into these prebuilt lists, so the same fragment
 * instances are returned on every request.
 */
package com.drabedex.sportstracker.wear.workout.summary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.drabedex.sportstracker.metric.MetricType;
import com.drabedex.sportstracker.wear.workout.WorkoutIndicatorsFragment;

import java.util.ArrayList;
import java.util.List;

public final class SummaryPagerAdapter extends FragmentGridPagerAdapter
{
  private final Context context;
  private List<Row> rows;
  /**
   * Holds the fragments of one grid row in column order.
   */
  private final class Row
  {
    final List<Fragment> fragments = new ArrayList<>();
    public final void addFragment(Fragment fragment) {
      fragments.add(fragment);
    }
  }

  public SummaryPagerAdapter(Context context, FragmentManager manager, boolean isSaved) {
    super(manager);
    this.context = context;
    this.rows = new ArrayList<>();

    Row r1 = new Row();
    // An unsaved workout gets a separate save page at each end of the row, so the row has 7
    // columns instead of 5.
    if(!isSaved) {
      r1.addFragment(new WorkoutSaveFragment());
    }
    r1.addFragment(WorkoutIndicatorsFragment.newInstance(MetricType.TIME, MetricType.DISTANCE));
    r1.addFragment(WorkoutIndicatorsFragment.newInstance(MetricType.SPEED, MetricType.PACE));
    r1.addFragment(WorkoutIndicatorsFragment.newInstance(MetricType.CALORIE, MetricType.TIME_MOVING));
    r1.addFragment(WorkoutIndicatorsFragment.newInstance(MetricType.SPEED_AVERAGE, MetricType.PACE_AVERAGE));
    r1.addFragment(WorkoutIndicatorsFragment.newInstance(MetricType.ALTITUDE, MetricType.ALTITUDE_MAX));
    if(!isSaved) {
      r1.addFragment(new WorkoutSaveFragment());
    }
    rows.add(r1);
  }

  /**
   * Row and column index straight into the lists, so an index outside them makes ArrayList throw
   * IndexOutOfBoundsException.
   */
  @Override public final Fragment getFragment(int row, int column) {
    Row r = rows.get(row);
    return r.fragments.get(column);
  }

  @Override public final int getRowCount() {
    return rows.size();
  }

  @Override public final int getColumnCount(int row) {
    return rows.get(row).fragments.size();
  }
}
