/*
 * Shows a save prompt page with an OK and a cancel button, and changes how it draws in ambient
 * mode. The child views are looked up only after the WatchViewStub has inflated its layout, so
 * views stays null until then and the ambient handlers skip their work if they run earlier. OK
 * sends a save message through the hosting activity's message client, and cancel asks the summary
 * activity to show its summary pages.
 */
package com.drabedex.sportstracker.wear.workout.summary;

import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.wear.AmbientFragment;
import com.drabedex.sportstracker.wear.MessageClientHolder;

public final class WorkoutSaveFragment extends AmbientFragment
{
  /**
   * Kept so the stub callback can find the child views inside the layout it inflates.
   */
  private ViewGroup rootView;
  private SaveViews views;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView =(ViewGroup) inflater.inflate(R.layout.st_aw_fragment_workout_summary_save, container, false);
    WatchViewStub stub = (WatchViewStub) rootView.findViewById(R.id.watch_view_stub);
    stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener()
    {
      @Override public final void onLayoutInflated(WatchViewStub stub)
      {
        // The lookup happens here because these ids belong to the layout the stub inflates, which
        // is not yet present when onCreateView returns.
        views = new SaveViews(rootView);
        views.description.setText(R.string.save_workout_message);

        views.okButton.setOnClickListener(new View.OnClickListener()
        {
          @Override public final void onClick(View v)
          {
            // Disabled before sending so further taps do nothing; nothing in this fragment turns
            // the button back on.
            views.okButton.setEnabled(false);
            (getActivity() instanceof MessageClientHolder ? ((MessageClientHolder) getActivity()).getMessageClient() : null)
                .sendMessage("/st-workout-save", null);
          }
        });
        views.cancelButton.setOnClickListener(new View.OnClickListener()
        {
          // Requires the host activity to be a WorkoutSummaryActivity, which the cast assumes.
          @Override public final void onClick(View v)
          {
            ((WorkoutSummaryActivity) getActivity()).showSummaryPages();
          }
        });
      }
    });
    return rootView;
  }

  // In ambient mode the button circles are hidden and text antialiasing is turned off.
  @Override public final void onEnterAmbient2(Bundle ambientDetails)
  {
    super.onEnterAmbient2(ambientDetails);
    // Null until the stub has inflated, in which case there is nothing to restyle.
    if(views != null)
    {
      views.cancelButton.setCircleHidden(true);
      views.okButton.setCircleHidden(true);
      views.description.getPaint().setAntiAlias(false);
      views.description.invalidate();
    }
  }

  @Override public final void onExitAmbient2()
  {
    super.onExitAmbient2();
    if(views != null)
    {
      views.cancelButton.setCircleHidden(false);
      views.okButton.setCircleHidden(false);
      views.description.getPaint().setAntiAlias(true);
      views.description.invalidate();
    }
  }

  private final class SaveViews
  {
    TextView description;
    CircledImageView cancelButton;
    CircledImageView okButton;

    private SaveViews(ViewGroup rootView) {
      description = (TextView) rootView.findViewById(R.id.description);
      cancelButton = (CircledImageView) rootView.findViewById(R.id.cancel_btn);
      okButton = (CircledImageView) rootView.findViewById(R.id.ok_btn);
    }
  }
}
