/*
 * List adapter for distance-mode splits. Each row shows a split's distance, elapsed time and
 * speed, plus a bar whose length is the split's duration relative to the longest split. Rows reuse
 * view holders kept in view tags. The longest duration is found on first bind and stored in the
 * shared SplitList, so later rows skip the scan.
 */
package app.workout.details.splits;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.backup.SplitItem;
import app.backup.SplitList;
import app.navigation.fragment.FragmentContext;
import app.report.format.AppServices;
import app.report.format.UnitFormatter;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.FormattedValue;
import app.units.LengthUnits;
import app.units.Quantity;
import app.units.SpeedUnits;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DistanceSplitAdapter extends BaseAdapter 
{
    public FragmentContext details;
    public SplitList splitData;
    public LayoutInflater inflater;

    /**
     * Distance text shows at most two fraction digits and drops trailing zeros, so 1.5 stays 1.5
     * and 2.0 shows as 2.
     */
    public final NumberFormat numberFormat = DecimalFormat.getNumberInstance();

    public DistanceSplitAdapter(FragmentContext details, SplitList splitData) {
        super();
        this.details = details;
        this.splitData = splitData;
        this.inflater = LayoutInflater.from(details.host);

        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);
    }

    @Override
    public int getCount() {
        return splitData.size();
    }

    @Override
    public Object getItem(int index) {
        return splitData.splits.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so row ids cannot tell splits apart.
        return 0L;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        DistanceRowHolder distanceRowHolder;
        // A row is inflated only when no recycled view is given; the holder travels in the view
        // tag, so recycled rows skip the findViewById lookups.
        if(view == null)
        {
            view = inflater.inflate(LayoutRes.bpecytugn_amep, parent, false);
            distanceRowHolder = new DistanceRowHolder(view);
            view.setTag(distanceRowHolder);
        }
        else
        {
            distanceRowHolder = (DistanceRowHolder)view.getTag();
        }
        distanceRowHolder.bind(splitData.splits.get(index));
        return view;
    }

    public class DistanceRowHolder extends RowHolder
    {
        public DistanceRowHolder(View view) {
            super(view);
        }

        public void bind(SplitItem splitItem)
        {
            long duration = splitItem.duration;
            long maxDuration = 0L;
            // Negative durations are clamped to 0 so neither the bar nor the time text goes below
            // zero.
            if(duration < 0L)
            {
                duration = 0L;
            }
            float rowWidth = (float)duration;
            SplitList splitList = splitData;
            // the longest split duration is computed once and cached in the list
            if(splitList.lastTimeMillis == -1L)
            {
                for(SplitItem item : splitList.splits)
                {
                    long itemDuration = item.duration;
                    if(itemDuration > maxDuration)
                    {
                        maxDuration = itemDuration;
                    }
                }
                splitList.lastTimeMillis = maxDuration;
            }
            // Example: durations of 60000, 90000 and 120000 ms give a cached maximum of 120000, so
            // the 90000 ms row gets fraction 0.75.
            float fraction = rowWidth / (float)splitList.lastTimeMillis;

            ProportionBarDrawable proportionBarDrawable = new ProportionBarDrawable(fraction);
            barContainer.setBackgroundDrawable(proportionBarDrawable);

            // Milliseconds are cut down to whole seconds before formatting, so 90500 ms shows as
            // 90 seconds.
            String elapedTime = DateUtils.formatElapsedTime(duration / 1000L);
            this.timeText.setText(elapedTime);

            // Speed is wrapped in metres per second from the split and formatted by the repo's
            // precise formatter.
            FormattedValue formattedValue = details.getWorkoutRepo()
                    .formatPrecise(SpeedUnits.of(splitItem.getSpeed(), AppServices.getTimer().metersPerSecond));

            paceText.setText(formattedValue);

            UnitFormatter unitFormatter = details.getWorkoutRepo();
            Quantity<Double, LengthUnits> distanceVal = splitItem.getSpeedValue();
            // The quantity from getSpeedValue goes through the distance formatter using the
            // two-digit number format above.
            FormattedValue formattedDistance = unitFormatter.distanceFormatter.formatWith(distanceVal, numberFormat);

            distanceText.setText(formattedDistance);
        }
    }

    public static class RowHolder
    {
        public TextView distanceText;
        public RelativeLayout barContainer;
        public TextView timeText;
        public TextView paceText;

        /**
         * Runs once per inflated row; all four ids must exist in the row layout.
         */
        public RowHolder(View v)
        {
            distanceText = (TextView)v.findViewById(IdRes.bpecyVmfdiVbez);
            barContainer = (RelativeLayout)v.findViewById(IdRes.yrhaweemBeudgufuwd);
            timeText = (TextView)v.findViewById(IdRes.vetmzrqxVmwp);
            paceText = (TextView)v.findViewById(IdRes.bpxyiVuyf);
        }
    }
}
