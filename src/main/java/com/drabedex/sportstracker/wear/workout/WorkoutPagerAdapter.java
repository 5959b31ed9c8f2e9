/*
 * Builds the workout grid for a GridViewPager: five rows, each with a metric page followed by a
 * buttons page and a map page. Every row gets its own fragment instances. All of them are created
 * once in the constructor and kept in pages for the adapter's whole life. Each row's indicators
 * fragment receives its two metrics as the KEY_FirstIndicator and KEY_SecondIndicator arguments.
 */
package com.drabedex.sportstracker.wear.workout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;

import com.drabedex.sportstracker.metric.MetricType;

import java.util.ArrayList;
import java.util.List;

public final class WorkoutPagerAdapter extends FragmentGridPagerAdapter
{
    private final Context context;
    private List<Page> pages;

    public WorkoutPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.context = context;
        // Rows in insertion order are time/distance, speed/pace, calorie/moving time, average
        // speed/average pace, and altitude/maximum altitude.
        this.pages = new ArrayList<Page>();
        {
            // The Bundle is sized for the two metric keys.
            Bundle outState1 = new Bundle(2);
            WorkoutIndicatorsFragment indicatorsFragment1 = new WorkoutIndicatorsFragment();
            outState1.putSerializable("KEY_FirstIndicator", MetricType.TIME);
            outState1.putSerializable("KEY_SecondIndicator", MetricType.DISTANCE);
            indicatorsFragment1.setArguments(outState1);
            pages.add(new Page(indicatorsFragment1, new WorkoutButtonsFragment(), new WorkoutMapFragment()));
        }
        {
            Bundle outState2 = new Bundle(2);
            WorkoutIndicatorsFragment indicatorsFragment2 = new WorkoutIndicatorsFragment();
            outState2.putSerializable("KEY_FirstIndicator", MetricType.SPEED);
            outState2.putSerializable("KEY_SecondIndicator", MetricType.PACE);
            indicatorsFragment2.setArguments(outState2);
            pages.add(new Page(indicatorsFragment2, new WorkoutButtonsFragment(), new WorkoutMapFragment()));
        }
        {
            Bundle outState3 = new Bundle(2);
            WorkoutIndicatorsFragment indicatorsFragment3 = new WorkoutIndicatorsFragment();
            outState3.putSerializable("KEY_FirstIndicator", MetricType.CALORIE);
            outState3.putSerializable("KEY_SecondIndicator", MetricType.TIME_MOVING);
            indicatorsFragment3.setArguments(outState3);
            pages.add(new Page(indicatorsFragment3, new WorkoutButtonsFragment(), new WorkoutMapFragment()));
        }
        {
            Bundle outState4 = new Bundle(2);
            WorkoutIndicatorsFragment indicatorsFragment4 = new WorkoutIndicatorsFragment();
            outState4.putSerializable("KEY_FirstIndicator", MetricType.SPEED_AVERAGE);
            outState4.putSerializable("KEY_SecondIndicator", MetricType.PACE_AVERAGE);
            indicatorsFragment4.setArguments(outState4);
            pages.add(new Page(indicatorsFragment4, new WorkoutButtonsFragment(), new WorkoutMapFragment()));
        }
        {
            Bundle outState5 = new Bundle(2);
            WorkoutIndicatorsFragment indicatorsFragment5 = new WorkoutIndicatorsFragment();
            outState5.putSerializable("KEY_FirstIndicator", MetricType.ALTITUDE);
            outState5.putSerializable("KEY_SecondIndicator", MetricType.ALTITUDE_MAX);
            indicatorsFragment5.setArguments(outState5);
            pages.add(new Page(indicatorsFragment5, new WorkoutButtonsFragment(), new WorkoutMapFragment()));
        }
    }

    @Override
    public final Fragment getFragment(int row, int col)
    {
        // Throws IndexOutOfBoundsException for a row outside 0 to 4 or a column outside 0 to 2.
        // For example, getFragment(1, 0) returns the speed/pace indicators fragment.
        return pages.get(row).fragments.get(col);
    }

    @Override
    public final int getRowCount()
    {
            return pages.size();
    }

    @Override
    public final int getColumnCount(int row)
    {
            // Always 3, because every Page holds exactly three fragments.
            return pages.get(row).fragments.size();
    }

    /**
     * One grid row; its columns are the fragments in the order they were passed.
     */
    private final class Page {
        final List<Fragment> fragments = new ArrayList<>();

        public Page(Fragment... fragments) {
            // Takes exactly the first three arguments: extra arguments are ignored, and fewer than
            // three throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 3; i++)
                this.fragments.add(fragments[i]);
        }
    }
}
