/*
 * Start, pause and stop controls for the workout. Each button sends its command through the host's
 * message client, and which buttons are visible follows the last timer state. WatchViewStub
 * inflates its inner layout later, so the buttons exist only after onLayoutInflated. Until then,
 * state changes are only cached in status, and they are applied once the buttons are found. In
 * ambient mode the buttons' circles are hidden.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.timer.state.TimerState;

public final class WorkoutButtonsFragment extends BaseWorkoutFragment {
    private ButtonViews buttonViews;
    /**
     * Cached so that a state arriving before the stub inflates, such as the host's replay on
     * resume, is still applied when the buttons appear.
     */
    private TimerState status = TimerState.STOP;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView = (ViewGroup)inflater.inflate(R.layout.st_aw_fragment_workoutbuttons_playstop, container, false);
        ((WatchViewStub) contentView.findViewById(R.id.watch_view_stub)).setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
              // The button ids live in the stub's inflated layout, so ButtonViews can be built
              // only here.
              buttonViews = new ButtonViews(contentView);
                ButtonViews buttonViews = WorkoutButtonsFragment.this.buttonViews;
                buttonViews.startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // getWearService returns null when the host is not a MessageClientHolder,
                        // and the click then throws a NullPointerException.
                        getWearService().sendMessage("/st-start-workout", null);
                    }
                });
                buttonViews.stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getWearService().sendMessage("/st-stop-workout", null);
                    }
                });
                buttonViews.pauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        getWearService().sendMessage("/st-pause-workout", null);
                    }
                });

                // Applies the state cached before inflation, because the replay may already have
                // happened.
                updateButtons(status);
            }
        });
        return contentView;
    }

    @Override
    public final void onStateChanged(TimerState status) {
        this.status = status;
        WorkoutButtonsFragment.this.updateButtons(status);
    }

    private void updateButtons(TimerState status)
    {
        if(buttonViews != null)
        {
            // The checks run in order, so an active state wins. Running shows pause and stop;
            // stopped shows start only; PAUSE shows start and stop, to resume or end. Any other
            // state leaves visibility as it was.
            if (status.active) {
                buttonViews.startButton.setVisibility(View.GONE);
                buttonViews.pauseButton.setVisibility(View.VISIBLE);
                buttonViews.stopButton.setVisibility(View.VISIBLE);
            }
            else if (status.isStopped()) {
                buttonViews.startButton.setVisibility(View.VISIBLE);
                buttonViews.pauseButton.setVisibility(View.GONE);
                buttonViews.stopButton.setVisibility(View.GONE);
            }
            else if (status == TimerState.PAUSE) {
                buttonViews.startButton.setVisibility(View.VISIBLE);
                buttonViews.pauseButton.setVisibility(View.GONE);
                buttonViews.stopButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final WorkoutListenerRegistry getHostActivity() {
        return super.getHostActivity();
    }

    @Override
    public final void onUpdateAmbient() {
        super.onUpdateAmbient();
    }

    @Override
    public final void onEnterAmbient2(Bundle ambientDetails) {
        super.onEnterAmbient2(ambientDetails);

        // buttonViews is null before inflation, so entering ambient then changes nothing, and the
        // circles stay shown when the layout appears.
        if(buttonViews != null)
        {
            buttonViews.pauseButton.setCircleHidden(true);
            buttonViews.startButton.setCircleHidden(true);
            buttonViews.stopButton.setCircleHidden(true);
        }
    }

    @Override
    public final void onExitAmbient2() {
        super.onExitAmbient2();
        if(buttonViews != null)
        {
            buttonViews.pauseButton.setCircleHidden(false);
            buttonViews.startButton.setCircleHidden(false);
            buttonViews.stopButton.setCircleHidden(false);
        }
    }

    private final class ButtonViews {
        CircledImageView pauseButton;
        CircledImageView startButton;
        CircledImageView stopButton;
        private TextView roundText;
        private LinearLayout stageTypeLayout;
        private TextView timeText;

        /**
         * Every lookup reads the stub's inflated layout, so each field is null if an id is missing
         * from the round or rectangular variant.
         */
        private ButtonViews(View contentView) {
            startButton = (CircledImageView) contentView.findViewById(R.id.task_btnStart);
            pauseButton = (CircledImageView) contentView.findViewById(R.id.task_btnPause);
            stopButton = (CircledImageView) contentView.findViewById(R.id.task_btnStop);

            roundText = (TextView)contentView.findViewById(R.id.navigation_txtRound);
            stageTypeLayout = (LinearLayout)contentView.findViewById(R.id.navigation_viewStageType);
            timeText = (TextView)contentView.findViewById(R.id.navigation_txtTime);
        }
    }
}
