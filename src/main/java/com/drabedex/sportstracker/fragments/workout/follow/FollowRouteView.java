/*
 * Shows a follow-route setting as a preference row whose inflated widget opens a popup to select
 * or remove the route. The current FollowRouteParams is kept in params and sets both the summary
 * text and the widget's visibility through updateSummary. Select only asks the RouteListener to
 * start a selection, while remove clears params, refreshes the row and reports null through
 * onRouteChanged. The fragment field must be assigned before use, because summary text and menu
 * titles are read from it.
 */
package com.drabedex.sportstracker.fragments.workout.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;

import com.drabedex.preference.Preference;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.FollowRouteParams;

import dialogs.PreferenceIds;

import drive.DriveError;

import handles.ResourceHandles;

import res.R;

public class FollowRouteView extends Preference {
  public DriveError fragment;
  public FollowRouteParams params;
  public RouteListener listener;
  public PreferenceIds dialog;
  /**
   * Handle released when the view is detached from the window; it may stay null, in which case
   * nothing is released.
   */
  public ResourceHandles.Handle releasable;
  public final View contentView;

  public FollowRouteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    PopupMenuClickListener clickListener = new PopupMenuClickListener(this);
    // Inflated with no parent, then added by hand into the preference's widget frame, and the
    // click listener is set on this inflated view.
    contentView = LayoutInflater.from(getContext())
                                .inflate(R.layout.follow_route_widget, null);
    ViewGroup widgetFrame = (ViewGroup) findViewById(android.R.id.widget_frame);
    widgetFrame.addView(contentView);
    contentView.setOnClickListener(clickListener);
  }

  public final void updateSummary() {
    try {
      // A null params means no route, so the summary shows the none text and the widget is hidden,
      // leaving nothing to open the popup from. For non-null params only the FILE selection type
      // rewrites the summary; other types keep the existing summary but still show the widget.
      if (params != null) {
        if(params.selectionType == FollowRouteParams.SelectionType.FILE) {
          setSummary(params.getFile().getDisplayName(fragment.context.getApplicationContext()));
        }
        contentView.setVisibility(VISIBLE);
      } else {
        setSummary(fragment.getString(R.string.follow_route_none));
        contentView.setVisibility(GONE);
      }
    } catch (Exception e) {
      StLog.error(e);
    }
  }

  @Override public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Both listeners are dropped so neither is called back once the view has left the window.
    setOnPreferenceChangedListener(null);
    listener = null;

    if(releasable != null) {
      releasable.release();
    }

    try {
      if (dialog != null && dialog.isShowing()) {
        dialog.callback = null;
        dialog.dismiss();
      }
    } catch (Exception e) {
      StLog.error(e);
    }
  }

  public void setFollowRouteParams(FollowRouteParams params) {
    this.params = params;
    updateSummary();
  }

  public void setListener(RouteListener listener) {
    this.listener = listener;
  }

  //----------------------------------------------------------------------------------------------

  public interface RouteListener {
    void onRouteSelectRequested();
    void onRouteChanged(FollowRouteParams follow_route);
  }

  //----------------------------------------------------------------------------------------------

  private final class PopupMenuClickListener implements View.OnClickListener {
    private final FollowRouteView routeView;

    public PopupMenuClickListener(FollowRouteView view) {
      this.routeView = view;
    }

    @Override
    public final void onClick(View view) {
      PopupMenu popupMenu = new PopupMenu(routeView.getContext(), view);
      popupMenu.getMenuInflater().inflate(R.menu.follow_route_popup, popupMenu.getMenu());
      // Titles are set from strings read through fragment, so it must be assigned before the first
      // click.
      popupMenu.getMenu().findItem(R.id.follow_route_select)
                 .setTitle(routeView.fragment.getString(R.string.follow_route_select_title));
      popupMenu.getMenu().findItem(R.id.follow_route_remove)
                 .setTitle(routeView.fragment.getString(R.string.follow_route_remove_title));
      popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
      popupMenu.show();
    }

    //--------------------------------------------------------------------------------------------

    private final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
      private final PopupMenuClickListener clickListener;

      public PopupMenuItemClickListener(PopupMenuClickListener listener) {
        this.clickListener = listener;
      }

      @Override
      public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Every item returns true, marking the click as handled. Remove sets params to null before
        // updateSummary, so the listener receives null, which matches the none text the row now
        // shows.
        if (itemId == R.id.follow_route_select) {
          this.clickListener.routeView.listener.onRouteSelectRequested();
        } else if (item.getItemId() == R.id.follow_route_remove) {
          FollowRouteView view = this.clickListener.routeView;
          view.params = null;
          view.updateSummary();
          view.listener.onRouteChanged(view.params);
        }
        return true;
      }
    }
  }
}
