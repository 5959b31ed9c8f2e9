/*
 * Builds the navigation drawer during onCreate, after the base activity's own setup. It first
 * relabels each drawer item with a string from the helper's lookup, then registers what each item
 * does with the NavDrawerHelper. Most items just open a fragment. History and statistics may pass
 * through a donate screen first, and rate-app opens a dialog instead of a fragment. The rate and
 * translate items are then shown or hidden from rating state, network state and locale, checked
 * once here.
 */
package app.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.drawer.DrawerNavigationHelper;
import app.common.prefs.RatingDialog;
import app.core.tracker.drawer.NavDrawerHelper;
import app.about.AboutFragment;
import app.about.ActionBarFragment;
import app.about.ForumFragment;
import app.places.map.PlacesFragment;
import app.pro.DonateFragment;
import app.pro.ProFragment;
import app.schedule.ui.ScheduleFragment;
import app.settings2.SettingsFragment;
import app.statistic.ui.StatisticFragment;
import app.translate.TranslateAppFragment;
import app.workout.control.WorkoutFragment;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.StringIds;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;

import app.util.AppUtils;

import java.util.Locale;

public abstract class MainMenuActivity extends BaseMainActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Labels come from getHelper().getString with StringIds keys rather than from the menu
		// resource, so every drawer title goes through the helper's string lookup.
		navigationView.getMenu().findItem(IdRes.menu_history).setTitle(getHelper().getString(StringIds.menu_title_history));
		navigationView.getMenu().findItem(IdRes.menu_workout).setTitle(getHelper().getString(StringIds.menu_title_workout));
		navigationView.getMenu().findItem(IdRes.menu_settings).setTitle(getHelper().getString(StringIds.menu_title_settings));
		navigationView.getMenu().findItem(IdRes.menu_statistics).setTitle(getHelper().getString(StringIds.menu_title_statistics));
		navigationView.getMenu().findItem(IdRes.menu_schedule).setTitle(getHelper().getString(StringIds.menu_title_schedule));
		navigationView.getMenu().findItem(IdRes.menu_action_bar).setTitle(getHelper().getString(StringIds.menu_title_action_bar));
		navigationView.getMenu().findItem(IdRes.menu_pro).setTitle(getHelper().getString(StringIds.menu_title_pro));
		navigationView.getMenu().findItem(IdRes.menu_forum).setTitle(getHelper().getString(StringIds.menu_title_forum));
		// This item reuses the rating-prompt string rather than a menu_title_ key.
		navigationView.getMenu()
			      .findItem(IdRes.menu_rate_app)
			      .setTitle(getHelper().getString(StringIds.cx_appRating_PleaseRateApp));

		navigationView.getMenu()
			      .findItem(IdRes.menu_translate_app)
			      .setTitle(getHelper().getString(StringIds.menu_title_translate_app));

		navigationView.getMenu()
			      .findItem(IdRes.menu_about)
			      .setTitle(getHelper().getString(StringIds.menu_title_about));

		navigationView.getMenu()
			      .findItem(IdRes.menu_places)
			      .setTitle(getHelper().getString(StringIds.menu_title_places));


		// Every registration below goes to this one helper, which maps a menu id either to a
		// fragment class or to a custom selection callback.
		NavDrawerHelper navDrawerHelper = getDrawerToggle();


		// Shows the donate screen first when it is due, then continues to the target fragment
		navDrawerHelper.registerItemCallback(IdRes.menu_history, new NavDrawerHelper.FragmentEntry(WorkoutHistoryListFragment.class,
		                                                                        getHelper().changer2)
		{
			// When shouldShowDonate is true, a DonateFragment request is created through changer2
			// and told to continue to WorkoutHistoryListFragment. The cast to ShowRequest is what
			// exposes show(Class). Otherwise the default FragmentEntry selection opens the history
			// list directly.
			@Override
			public void onSelected()
			{
				if (DonateFragment.shouldShowDonate(MainMenuActivity.this.getActivityContext()))
					((BaseFragmentChanger.ShowRequest) MainMenuActivity.this.getHelper().changer2.createRequest(DonateFragment.class))
						.show(WorkoutHistoryListFragment.class);
				else
					super.onSelected();
			}
		});


		// Plain registrations open their fragment class straight away, with no donate check.
		navDrawerHelper.registerFragment(IdRes.menu_workout, WorkoutFragment.class);
		navDrawerHelper.registerFragment(IdRes.menu_settings, SettingsFragment.class);
		navDrawerHelper.registerItemCallback(IdRes.menu_statistics,
		                  new NavDrawerHelper.FragmentEntry(StatisticFragment.class, getHelper().changer2)
		                  {
			                  // Same donate gate as the history item, with StatisticFragment as
			                  // the screen shown after it.
			                  @Override
			                  public void onSelected()
			                  {
				                  if (DonateFragment.shouldShowDonate(MainMenuActivity.this.getActivityContext()))
				                  {
					                  ((BaseFragmentChanger.ShowRequest) MainMenuActivity.this.getHelper().changer2
						                  .createRequest(DonateFragment.class))
						                  .show(StatisticFragment.class);
				                  }
				                  else
					                  super.onSelected();
			                  }
		                  });
		navDrawerHelper.registerFragment(IdRes.menu_places, PlacesFragment.class);
		navDrawerHelper.registerFragment(IdRes.menu_schedule, ScheduleFragment.class);
		navDrawerHelper.registerFragment(IdRes.menu_action_bar, ActionBarFragment.class);
		navDrawerHelper.registerFragment(IdRes.menu_pro, ProFragment.class);


		navDrawerHelper.registerFragment(IdRes.menu_forum, ForumFragment.class);

		// Rate-app is an action rather than a screen, so it gets a FragmentSelector whose
		// selection only builds and shows the rating dialog.
		navDrawerHelper.registerItemCallback(IdRes.menu_rate_app, new DrawerNavigationHelper.FragmentSelector()
		{
			@Override
			public void onSelected()
			{
				BaseMainActivity activity = MainMenuActivity.this;
				AppUtils.createRatingDialog(activity, (FragmentContext) activity.getHelper()).show();
			}

			// Returning false means no active fragment ever matches this entry, so the drawer
			// never ties a displayed fragment to it.
			@Override
			public boolean matches(Fragment activeFragment)
			{
				return false;
			}
		});

		// Both conditions must hold for the item to show. For example, an app already rated hides
		// it even with a network connection, and an unrated app with no connection hides it too.
		// The check runs only at onCreate.
		navDrawerHelper.setItemVisible(IdRes.menu_rate_app,
		                               !RatingDialog.isAppRated(this) && AppUtils.isNetworkConnected(this));

		// The translate entry is registered even when it ends up hidden, because hiding happens
		// only after registration.
		navDrawerHelper.registerFragment(IdRes.menu_translate_app, TranslateAppFragment.class);
		// The translation entry is hidden for the Polish locale
		if ("pl".equals(Locale.getDefault()
							  .getLanguage()))
		{
			navDrawerHelper.setItemVisible(IdRes.menu_translate_app, false);
		}

		// About is registered last and has no visibility condition.
		navDrawerHelper.registerFragment(IdRes.menu_about, AboutFragment.class);
	}
}
