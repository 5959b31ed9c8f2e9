/*
 * List adapter for the non-distance split mode, using the same row layout as the distance adapter.
 * Each row shows the split's distance, speed and cumulative time. Its bar length is the split's
 * distance relative to the longest split distance. That maximum is scanned on first bind and
 * cached on the shared SplitList.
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
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.FormattedValue;
import app.units.LengthUnits;
import app.units.SpeedUnits;

public class PaceSplitAdapter extends BaseAdapter {

    public SplitList splitData;
    public LayoutInflater inflater;
    public FragmentContext details;

    public PaceSplitAdapter(FragmentContext details, SplitList splitData) {
        super();
        this.details = details;
        this.splitData = splitData;
        this.inflater = LayoutInflater.from(details.host);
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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) 
    {
        PaceRowHolder paceRowHolder;
        // Rows are recycled through the holder kept in the view tag, so findViewById runs only for
        // newly inflated rows.
        if(view == null)
        {
            view = inflater.inflate(LayoutRes.bpecytugn_amep, viewGroup, false);
            paceRowHolder = new PaceRowHolder(view);
            view.setTag(paceRowHolder);
        }
        else
        {
            paceRowHolder = (PaceRowHolder)view.getTag();
        }
        SplitItem split = (SplitItem) this.splitData.splits.get(index);
        paceRowHolder.bind(split);
        return view;
    }

    public class PaceRowHolder extends PaceRowBase
    {
        public PaceRowHolder(View view) {
            super(view);
        }


        public void bind(SplitItem splitItem) 
        {
            double distance = splitItem.distance;
            SplitList splitList = splitData;
            // the longest split distance is computed once and cached in the list
            if(splitList.lastDistanceMeters == -1.0)
            {
                double maxDistance = 0.0;
                for(SplitItem item : splitList.splits)
                {
                    double itemDistance = item.distance;
                    if(itemDistance > maxDistance)
                    {
                        maxDistance = itemDistance;
                    }
                }
                splitList.lastDistanceMeters = maxDistance;
            }
            // Example: distances of 1000, 1000 and 400 m give a maximum of 1000, so the last row's
            // bar fraction is 0.4.
            double lastDistanceMeters = (float) splitList.lastDistanceMeters;
            double duration = distance / lastDistanceMeters;

            ProportionBarDrawable proportionBarDrawable = new ProportionBarDrawable((float) duration);
            barContainer.setBackgroundDrawable(proportionBarDrawable);

            FormattedValue formattedDistance = details.getWorkoutRepo()
                    .formatDistance(LengthUnits.of(splitItem.distance, AppServices.getFormatterSet().meter));
            distanceText.setText(formattedDistance);

            FormattedValue formattedValue = details.getWorkoutRepo()
                    .formatPrecise(SpeedUnits.of(splitItem.getSpeed(), AppServices.getTimer().metersPerSecond));
            valueText.setText(formattedValue);

            // Uses totalDuration rather than the per-split duration and drops the sub-second part,
            // so 125900 ms becomes 125 seconds.
            long totalDuration = splitItem.totalDuration / 1000L;
            String elapedTime = DateUtils.formatElapsedTime(totalDuration);
            timeText.setText(elapedTime);
        }
    }

    /**
     * Non-static inner class, so every instance holds a reference to its adapter.
     */
    public class PaceRowBase 
    {
        public TextView timeText;
        public RelativeLayout barContainer;
        public TextView distanceText;
        public TextView valueText;

        /**
         * The ids match the distance row holder's, but the roles differ: the first id receives the
         * time text and the third the distance text.
         */
        public PaceRowBase(View v)
        {
            timeText = (TextView)v.findViewById(IdRes.bpecyVmfdiVbez);
            barContainer = (RelativeLayout)v.findViewById(IdRes.yrhaweemBeudgufuwd);
            distanceText = (TextView)v.findViewById(IdRes.vetmzrqxVmwp);
            valueText = (TextView)v.findViewById(IdRes.bpxyiVuyf);
        }
    }
}
