/*
 * Drives the workout control panel: the start, resume, pause, hold-to-stop, lock, finish and
 * footer buttons, plus the activity-type and workout-type pickers and the subtitle that summarises
 * them. Button taps go through listeners that check the locked flag and the timer status held by
 * the nav delegate, then call its start, pause, resume or stop methods; timer events come back
 * through sessionListener into onTimerStateChanged, which reshapes the button row. onCreateView
 * must build the ViewHolder before restoreState wires listeners and dialogs, and onResume and
 * onPause add and remove the session and GPS listeners. The chosen workout params and the lock
 * flag survive recreation through the parcelable State.
 */
package com.drabedex.sportstracker.fragments.workout;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.lifecycle.VisibilityListener;
import com.drabedex.preference.v3.ListPreference;
import com.drabedex.sportstracker.core.settings.PreferenceKeys;
import app.report.format.UnitConverter;
import app.util.AppUtils;
import app.workout.data.ActivityType;
import com.drabedex.sportstracker.data.workout.GoalDefinitionDb;
import app.workout.data.GoalMode;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import app.workout.data.WorkoutType;
import com.drabedex.sportstracker.fragments.workout.activity.ActivityTypeView;
import workout.type.options.GoalFormatter;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeView;
import app.tracker.control.ErrorKind;
import app.tracker.control.ErrorListener;
import app.tracker.control.WorkoutController;
import app.tracker.control.WorkoutListener;
import com.drabedex.sportstracker.service.session.WorkoutSession;
import com.drabedex.sportstracker.service.session.WorkoutSessionRoute;
import com.drabedex.sportstracker.ui.R;
import com.drabedex.sportstracker.ui.base.ClickGuard;
import app.dialog.AppMessageDialog;
import com.drabedex.utils.expiration.ExpirationDate;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogResult;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.drabedex.utils.system.android.parcelable.ParcelField;
import timer.state.CoarseTimerState;
import timer.state.TimerState;
import com.drabedex.utils.timer.TimerTick;
import com.drabedex.view.SimpleProgressBar;
import com.drabedex.view.ripple.RippleButton;
import com.drabedex.view.slidingup.SlidingUpLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

import app.common.dialog.DialogManager;
import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.FragmentContext;
import app.tracker.control.WorkoutControl;
import app.settings.CacheSettings;
import app.theme.ThemeManager;
import app.workout.control.BatteryWarningDialog;
import app.workout.control.ConfirmDialogListener;
import app.workout.control.RepeatTouchListener;
import app.workout.control.RouteSaveListener;
import app.workout.control.WorkoutFragment;
import app.workout.control.WorkoutStartListener;

public class WorkoutControlFragment extends BaseAppFragment<WorkoutParams, EmptyTask, Object>
{
	/**
	 * Current workout settings; loaded in onCreate, replaced from saved State in restoreState, and
	 * changed by the two picker listeners, and passed to the controls on every start.
	 */
	public WorkoutParams workoutParams;

	/**
	 * Null until onCreateView and again after onDestroy, which is why almost every callback checks
	 * it before touching a view.
	 */
	private ViewHolder views;

	/**
	 * While true every control except the lock button only shows a hint, and the stop button gets
	 * lockClickListener instead of the hold-to-stop touch listener.
	 */
	private boolean footerLocked = false;

	/** Shows the battery warning; its answer starts the workout (WorkoutStartListener). */
	public DialogManager<BatteryWarningDialog.WarningMode, Boolean> batteryWarningLauncher;

	/**
	 * Exposes the helper used for strings, settings and dialogs to collaborators such as the
	 * dialog listeners.
	 */
	public FragmentContext getFragmentContext()
	{
		return getContextHelper();
	}

	/**
	 * Returns the same delegate that the button listeners use to start, pause and stop.
	 */
	public WorkoutControl getWorkoutController()
	{
		return getNavDelegate();
	}

	/**
	 * Static accessor so collaborators holding only the fragment can read the params to start
	 * with.
	 */
	public static WorkoutParams getParams(WorkoutControlFragment fragment)
	{
		return fragment.workoutParams;
	}

	/**
	 * A start may go on while the controls are shown and unlocked and no workout runs or counts
	 * down, the same checks StartClickListener makes.
	 */
	public static boolean canStart(WorkoutControlFragment fragment)
	{
		// Fails fast when the fragment is gone, its views are released or the controls are locked.
		if (!fragment.isActive() || fragment.views == null || fragment.footerLocked)
			return false;
		// Only the coarse state matters here; a paused workout still counts as startable by this
		// check.
		final CoarseTimerState state = fragment.getNavDelegate().getControls().getStatus();
		return !(state.isRunning() || state.isCountdown());
	}

	/** Starts the workout once the start warning is confirmed. */
	public static void confirmStart(WorkoutControlFragment fragment)
	{
		// Same two-step start as the click path: the delegate is started first, then the controls
		// are started with the current params.
		fragment.getNavDelegate().start();
		fragment.getNavDelegate().getControls().start(fragment.workoutParams);
	}

	/**
	 * Rebuilds state after the views exist: it dereferences views right away, so it must run after
	 * onCreateView. Saved values override those from onCreate only when a State was actually
	 * passed.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final void restoreState(Object o)
	{
		// A null argument is allowed; the cast passes it through and the null check below keeps
		// the onCreate values.
		State state = (State) o;
		super.restoreState(state);
		if (state != null)
		{
			workoutParams = state.workoutParams;
			footerLocked = state.footerLocked;
		}

		// When a session becomes ready its own params, not the fragment's, drive the subtitle, so
		// a running session's settings are shown.
		getNavDelegate().addSessionCallback(new WorkoutController.SessionCallback() {
			@Override
			public void onSessionReady(final WorkoutSession workoutSession)
			{
				updateSubtitle(workoutSession.params);
			}
		});

		views.workoutTypeView.setWorkoutType(workoutParams);
		updateSubtitle(workoutParams);
		views.activityTypeView.setActivityType(workoutParams.activityType);

		views.startButton.setOnClickListener(new StartClickListener());
		views.resumeButton.setOnClickListener(new StartClickListener());
		// A restored locked state must reinstall the locked listeners; otherwise the stop button
		// gets the hold-to-stop listener.
		if (footerLocked)
			lockFooter();
		else
			views.stopButton.setOnTouchListener(touchListener);

		views.lockButton.setOnClickListener(new StartStopClickListener());
		views.pauseButton.setOnClickListener(new PauseClickListener());
		views.finishButton.setOnClickListener(new StorageClickListener());
		views.lapButton.setOnClickListener(new FooterClickListener());

		// Creates the battery warning dialog holder; its answer is handled by
		// WorkoutStartListener, which can continue the start that the warning interrupted.
		batteryWarningLauncher = ((DialogManager<BatteryWarningDialog.WarningMode, Boolean>) getContextHelper().dialogManager.createDialogHolder(BatteryWarningDialog.class))
				.listen(new WorkoutStartListener(this));

		// This dialog answers the GPS-disabled message shown by gpsListener.
		messageDialogs = getContextHelper().dialogManager.createDialogHolder(AppMessageDialog.class);
		messageDialogs.listen(new DialogCallback()
		{
			@Override
			public void onDialogResult(Object o, Object o1)
			{
				// Only a positive answer acts; a negative one just closes the dialog.
				if (((DialogResult) o1).isPositive())
				{
					try
					{
						// The return skips the toast; if the settings screen cannot be launched
						// the exception is swallowed and the toast below is shown instead.
						startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
						return;
					}
					catch (Exception e)
					{
					}

					Toast.makeText(getContext(), getContextHelper().getString(R.string.location_settings_not_available), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Confirmation dialogs are answered by ConfirmDialogListener, which is given this
		// fragment.
		confirmDialogs = getContextHelper().dialogManager.createDialogHolder(MessageDialog.class);
		confirmDialogs.listen(new ConfirmDialogListener(this));
	}

	/**
	 * Captures only the params and the lock flag; everything else is rebuilt by restoreState.
	 */
	@Override
	public final Object getSavedState()
	{
		return new State(workoutParams, footerLocked);
	}

	/**
	 * Builds "activity label", and for a goal workout with at least one goal appends " - " and the
	 * first goal only. A distance goal is converted to the user's units and rounded to a tenth, so
	 * a converted 5.26 shows as 5.3 followed by the unit name; any other goal mode is cast to long
	 * and formatted as a duration.
	 */
	final void updateSubtitle(WorkoutParams params)
	{
		ActivityType activityType = params.activityType;
		WorkoutType workoutType = params.workoutType;
		StringBuilder builder = new StringBuilder();
		builder.append(AppUtils.getActivityLabel(getContextHelper(), activityType));
		if (WorkoutType.GOAL.equals(workoutType) && !params.goals.isEmpty())
		{
			GoalDefinitionDb goal = params.goals.get(0);
			builder.append(" - ");
			if (GoalMode.DISTANCE.equals(goal.getGoalType()))
			{
				UnitConverter converter = getContextHelper().getLegacyStore();
				double distance = converter.toCurrentUnits(goal.getGoalValue());
				builder.append(GoalFormatter.numberFormat.format(AppUtils.roundToTenth(distance))
						+ " " + converter.getDistanceUnit());
			}
			else
				builder.append(GoalFormatter.formatDuration((long) goal.getGoalValue()));
		}
		setSubtitle(builder.toString());
	}

	/**
	 * Handles both the start and the resume button. A tap while paused resumes; otherwise it runs
	 * the expiration check, the location permission request, the battery warning and the Play
	 * Services check, and only then starts.
	 */
	final class StartClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			// ClickGuard decides whether this tap is let through; a rejected tap does nothing.
			if (!clickGuard.isClickAllowed())
				return;

			if (!footerLocked)
			{
				if (getNavDelegate().getControls().getStatus().isPaused())
				{
					getNavDelegate().getControls().resume();
					return;
				}

				// A true result means an expiration dialog was shown; the start is then dropped
				// here, and for the warning dialog it is retried from that dialog's positive
				// answer.
				if (checkAppExpiration())
					return;

				// Checked again because the expiration step runs between the first check and this
				// point.
				if (!isActive() || views == null)
					return;

				final CoarseTimerState state = getNavDelegate().getControls().getStatus();
				if ((state.isRunning() || state.isCountdown()))
					return;
				// The permission request is kept in a field so onDestroy can cancel it; the start
				// continues only inside the callback.
				locationRequest = getHostActivity2().getPermissionHelper().getRequest(250, PermissionGroup.LOCATION);
				((PermissionRequester.PermissionRequest) locationRequest).callback = (new PermissionListener.PermissionResultCallback()
				{
					@Override
					public void onPermissionResult(PermissionGroup group, boolean b)
					{
						if (b)
						{
							// A restricted battery shows the warning instead of starting, unless
							// the user chose not to see it again; the start then depends on that
							// dialog's answer.
							if (BatteryWarningDialog.isBatteryRestricted(getContext()) && !getContextHelper().getSettings().cacheSettings.prefs.getBoolean(CacheSettings.CacheKeys.batteryWarningDontShowKey, false))
							{
								((DialogManagerImpl.DialogHolder) batteryWarningLauncher).show(BatteryWarningDialog.WarningMode.WARNING_ON_WORKOUT);
								return;
							}
							GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
							int code = apiAvailability.isGooglePlayServicesAvailable(getContext());
							// Let the user fix a resolvable Play Services problem before starting
							switch (code)
							{
								case ConnectionResult.SERVICE_MISSING:
								case ConnectionResult.SERVICE_UPDATING:
								case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
								case ConnectionResult.SERVICE_DISABLED:
								case ConnectionResult.SERVICE_INVALID:
									// Falls through to default when the error is not
									// user-resolvable, so for example SERVICE_INVALID with no fix
									// offered still starts the workout; only a resolvable error
									// shows the Play Services dialog and blocks the start.
									if (apiAvailability.isUserResolvableError(code))
									{
										apiAvailability.getErrorDialog(getActivity(), code, 1).show();
										break;
									}
								default:
									getNavDelegate().start();
									getNavDelegate().getControls().start(workoutParams);
							}
						}
					}
				});
				((PermissionRequester.PermissionRequest) locationRequest).checkPermissions();
			}
			else
				showHint();
		}
	}

	/**
	 * Pauses only a running workout; a tap in any other state is ignored, and a locked panel shows
	 * the hint.
	 */
	final class PauseClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			if (!clickGuard.isClickAllowed())
				return;
			if (!footerLocked)
			{
				if (getNavDelegate().getControls().getStatus().isRunning())
					getNavDelegate().getControls().pause();
			}
			else
				showHint();
		}
	}

	/**
	 * Finish button: asks the parent fragment for storage permission and lets RouteSaveListener
	 * save the route once it answers.
	 */
	final class StorageClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			if (!clickGuard.isClickAllowed())
				return;
			if (!footerLocked)
			{
				// Assumes this fragment is always hosted inside a WorkoutFragment; the cast fails
				// otherwise.
				WorkoutFragment parent = ((WorkoutFragment) getParentFragment());
				// Storage access is requested only while a workout is started.
				if (parent.getNavDelegate().getControls().getStatus().isStoppedOrNone())
					return;
				// The request is stored on the parent, not here, so this fragment's onDestroy does
				// not cancel it.
				parent.pendingRequest = parent.getHostActivity2().getPermissionHelper().getRequest(252, PermissionGroup.STORAGE);
				((PermissionRequester.PermissionRequest) parent.pendingRequest).callback = new RouteSaveListener(parent);
				((PermissionRequester.PermissionRequest) parent.pendingRequest).checkPermissions();
			}
			else
				showHint();
		}
	}

	/**
	 * Toggles the lock. Locking is a single tap; unlocking needs two taps no more than 1000 ms
	 * apart.
	 */
	final class StartStopClickListener implements View.OnClickListener
	{
		/**
		 * Time of the last single unlock tap; starting at 0 means the first tap while locked can
		 * never unlock.
		 */
		long lastTapTime = 0;

		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			getContextHelper().handler.removeCallbacks(hintRunnable);
			if (footerLocked)
			{
				// Unlocking requires a double tap
				long currentTime = System.currentTimeMillis();
				// Example: taps at 5000 and 5800 ms differ by 800, so the panel unlocks; a second
				// tap at 6200 ms differs by 1200, so it only restarts the wait. A second tap
				// within 600 ms also cancels the pending hint, since removeCallbacks runs first.
				if (currentTime - lastTapTime <= 1000)
				{
					showMessageRes(R.string.workout_controls_unlocked);
					footerLocked = false;
					views.stopButton.setOnTouchListener(touchListener);
					views.stopButton.setOnClickListener(null);
					views.lockButton.setSelected(false);
					((VisibilityListener) getActivity()).onHidden();
				}
				else
				{
					// The hint appears only if no further tap arrives within 600 ms.
					getContextHelper().handler.postDelayed(hintRunnable, 600);
					lastTapTime = currentTime;
				}
			}
			else
			{
				// Locking swaps the stop button to the hint listener, notifies the activity and
				// collapses the footer.
				showMessageRes(R.string.workout_controls_locked);
				views.lockButton.setSelected(true);
				footerLocked = true;
				views.stopButton.setOnTouchListener(null);
				views.stopButton.setOnClickListener(lockClickListener);
				((VisibilityListener) getActivity()).onShown();
				((WorkoutFragment) getParentFragment()).collapseFooter();
			}

			// The footer panel's own lock follows the flag only while a workout is under way; when
			// stopped or none the panel lock is left as it is.
			if (!getNavDelegate().getControls().getStatus().isStoppedOrNone())
				((WorkoutFragment) getParentFragment()).views.slidingLayout.getFooterView().locked = footerLocked;
		}
	}

	/**
	 * Lap button: moves the footer panel to its next anchor, or opens it when hidden.
	 */
	final class FooterClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			if (!clickGuard.isClickAllowed())
				return;

			if (!footerLocked)
			{
				WorkoutFragment frag = (WorkoutFragment) getParentFragment();
				SlidingUpLayout slidingLayout = frag.views.slidingLayout;
				SlidingUpLayout.SlidingPanel footerView = slidingLayout.getFooterView();
				// A hidden footer is just opened; the anchor stepping below applies only to a
				// visible one.
				if (!footerView.hidden)
				{
					// Scroll the footer to its next stop
					for (int i = 0; i < footerView.layoutParams.anchors.length; i++)
					{
						// Only an exact match of the current offset with an anchor moves the
						// panel; an offset between anchors does nothing.
						if (footerView.layoutParams.anchors[i] == footerView.offset)
						{
							int i2 = i + 1;
							if (i2 < footerView.layoutParams.anchors.length)
							{
								// Example with anchors 0, 200, 500 and offset 200: i is 1 and i2
								// is 2, so a footer flings by 200 - 500 = -300 and a header by
								// +300. At the last anchor i2 is out of range and nothing moves.
								if (footerView.layoutParams.position == SlidingUpLayout.Position.FOOTER)
									slidingLayout.scroller.startFling(footerView, footerView.layoutParams.anchors[i] - footerView.layoutParams.anchors[i2]);
								else if (footerView.layoutParams.position == SlidingUpLayout.Position.HEADER)
									slidingLayout.scroller.startFling(footerView, footerView.layoutParams.anchors[i2] - footerView.layoutParams.anchors[i]);
								break;
							}
						}
					}
				}
				else
					footerView.open();
			}
			else
				showHint();
		}
	}

	/**
	 * Locking without the toast or footer collapse; used on restore and when the lock-buttons
	 * setting applies at start. The activity check guards the notification when the fragment is
	 * detached.
	 */
	private void lockFooter()
	{
		footerLocked = true;
		views.lockButton.setSelected(true);
		views.stopButton.setOnTouchListener(null);
		views.stopButton.setOnClickListener(lockClickListener);
		((WorkoutFragment) getParentFragment()).views.slidingLayout.getFooterView().locked = footerLocked;
		if (getActivity() != null)
			((VisibilityListener) getActivity()).onShown();
	}

	/**
	 * The pickers are disabled whenever a workout is started or paused, so settings cannot change
	 * mid-workout.
	 */
	private void setPreferencesClickable(boolean timerStarted)
	{
		views.activityTypeView.setEnabled(!timerStarted);
		views.workoutTypeView.setEnabled(!timerStarted);
	}

	/**
	 * Maps a coarse timer state to the button row. While a start-button fade is animating the
	 * layout switch is skipped, but the auto-lock check at the end still runs.
	 */
	public final void onTimerStateChanged(CoarseTimerState state)
	{
		if (!isActive() || views == null)
			return;
		if (!animating)
		{
			switch (state)
			{

				case RUNNING:
				case COUNTDOWN:
					views.startButton.setEnabled(false);
					views.stopButton.setEnabled(true);

					views.pauseButton.setVisibility(View.VISIBLE);
					views.lapButton.setVisibility(View.GONE);

					views.finishButton.setVisibility(View.VISIBLE);

					views.stopButton.setVisibility(View.VISIBLE);
					views.resumeButton.setVisibility(View.GONE);

					setPreferencesClickable(true);

					// The start button fades out over 300 ms and becomes GONE only when the fade
					// ends or is cancelled.
					ViewPropertyAnimator animator = views.startButton.animate()
							.alpha(0f).setDuration(300);
					animator.setListener(new Animator.AnimatorListener()
					{

						@Override
						public void onAnimationStart(Animator arg0)
						{
							animating = true;
						}

						@Override
						public void onAnimationRepeat(Animator arg0)
						{
						}

						@Override
						public void onAnimationEnd(Animator arg0)
						{
							// The listener removes itself so a later animation on the same view
							// does not call back into this one.
							animator.setListener(null);
							animating = false;

							if (!isActive() || views == null)
								return;
							views.startButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator arg0)
						{
							animating = false;
							animator.setListener(null);

							if (!isActive() || views == null)
								return;
							views.startButton.setVisibility(View.GONE);
						}
					});
					break;

				case PAUSED:
					views.startButton.setVisibility(View.GONE);
					views.resumeButton.setVisibility(View.VISIBLE);

					views.pauseButton.setVisibility(View.GONE);
					views.stopButton.setEnabled(true);
					views.stopButton.setVisibility(View.VISIBLE);
					views.lapButton.setVisibility(View.GONE);
					views.finishButton.setVisibility(View.VISIBLE);
					setPreferencesClickable(true);
					break;
				// Start is shown and faded in right away, but pause and stop are hidden only after
				// the 300 ms fade finishes.
				case STOPPED:
					views.startButton.setEnabled(true);
					views.stopButton.setEnabled(false);

					views.startButton.setVisibility(View.VISIBLE);
					views.resumeButton.setVisibility(View.GONE);
					views.lapButton.setVisibility(View.VISIBLE);

					views.finishButton.setVisibility(View.GONE);
					setPreferencesClickable(false);

					ViewPropertyAnimator a = views.startButton.animate().alpha(1)
							.setDuration(300);
					a.setListener(new Animator.AnimatorListener()
					{

						@Override
						public void onAnimationStart(Animator arg0)
						{
							animating = true;
						}

						@Override
						public void onAnimationRepeat(Animator arg0)
						{
						}

						@Override
						public void onAnimationEnd(Animator arg0)
						{
							animating = false;
							a.setListener(null);

							if (!isActive() || views == null)
								return;

							views.pauseButton.setVisibility(View.GONE);
							views.stopButton.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator arg0)
						{
							animating = false;
							a.setListener(null);

							if (!isActive() || views == null)
								return;

							views.pauseButton.setVisibility(View.GONE);
							views.stopButton.setVisibility(View.GONE);
						}
					});
					break;
			}
		}

		// With the lock-buttons setting on, each running or countdown event locks the panel again.
		if ((state.isRunning() || state.isCountdown()))
		{
			if (getContextHelper().getSettings().generalSettings.isLockButtons())
			{
				lockFooter();
			}
		}

	}

	/**
	 * Looks up every control once by id from the inflated layout; all of them must exist in that
	 * layout.
	 */
	static final class ViewHolder
	{
		private LinearLayout layoutTop;
		RippleButton lockButton;
		RippleButton resumeButton;
		RippleButton pauseButton;
		RippleButton stopButton;
		RippleButton startButton;
		private LinearLayout layoutBottom;
		RippleButton lapButton;
		RippleButton finishButton;
		ActivityTypeView activityTypeView;
		WorkoutTypeView workoutTypeView;
		ListPreference autoPauseTimePreference;
		/**
		 * Progress shown while the stop button is held; driven by touchListener.
		 */
		final SimpleProgressBar progressBar;

		private ViewHolder(View view)
		{
			layoutTop = (LinearLayout) view.findViewById(R.id.layout_top);
			lockButton = (RippleButton) view.findViewById(R.id.lock_button);
			resumeButton = (RippleButton) view.findViewById(R.id.resume_button);
			pauseButton = (RippleButton) view.findViewById(R.id.pause_button);
			stopButton = (RippleButton) view.findViewById(R.id.stop_button);
			startButton = (RippleButton) view.findViewById(R.id.start_button);
			layoutBottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
			lapButton = (RippleButton) view.findViewById(R.id.lap_button);
			finishButton = (RippleButton) view.findViewById(R.id.finish_button);
			activityTypeView = (ActivityTypeView) view.findViewById(R.id.activity_type);
			workoutTypeView = (WorkoutTypeView) view.findViewById(R.id.workout_type);
			autoPauseTimePreference = (ListPreference) view.findViewById(R.id.auto_pause_preference);
			progressBar = (SimpleProgressBar) view.findViewById(R.id.stop_progress);
		}
	}

	/**
	 * Shows the GPS-disabled message; answered by the callback set up in restoreState.
	 */
	private DialogManager<MessageDialog.Params, DialogResult> messageDialogs;
	DialogManager<MessageDialog.Params, DialogResult> confirmDialogs;
	private PermissionListener locationRequest;
	/**
	 * Only session events matter here; route updates and timer ticks are ignored.
	 */
	private WorkoutListener sessionListener = new WorkoutListener()
	{
		@Override
		public void onRouteUpdate(WorkoutSession currentSession, WorkoutSessionRoute currentRoute)
		{

		}

		@Override
		public void onTimerTick(WorkoutSession currentSession, TimerTick timerTick)
		{

		}

		// Forwards each session event's coarse state to the button layout.
		@Override
		public void onSessionEvent(WorkoutSession currentSession, TimerState timer)
		{
			onTimerStateChanged(timer.coarseState);
		}
	};

	/**
	 * Reacts only to a disabled GPS provider by offering the location settings dialog.
	 */
	private ErrorListener gpsListener = new ErrorListener()
	{
		@Override
		public void onError(ErrorKind event)
		{
			if (event == ErrorKind.GPS_PROVIDER_DISABLED)
			{
				messageDialogs.show(new MessageDialog.Params(null, getContextHelper().getString(R.string.workout_gps_disabled_message),
						getContextHelper().getString(R.string.gps_disabled_positive), getContextHelper().getString(R.string.gps_disabled_negative), true));
			}
		}
	};

	/**
	 * Parcelable snapshot of the params and lock flag, written by getSavedState and read by
	 * restoreState.
	 */
	public static class State extends BaseParcelable
	{
		@ParcelField
		WorkoutParams workoutParams;

		@ParcelField
		boolean footerLocked;

		/**
		 * The no-argument form starts unlocked with no params.
		 */
		public State()
		{
			footerLocked = false;
		}

		public State(WorkoutParams workoutParams, boolean footerLocked)
		{
			this.workoutParams = workoutParams;
			this.footerLocked = footerLocked;
		}
	}

	/**
	 * Takes the initial params from the fragment's arguments; restoreState may replace them later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		workoutParams = getParams();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Inflates with the parent's style so the controls match its theme; the pickers below also
		// take the parent's dialog theme.
		inflater = ((WorkoutFragment) getParentFragment()).style.inflaterFor(getContext(), inflater);
		View fragmentView = inflater.inflate(R.layout.fragment_workout_control, container, false);
		views = new ViewHolder(fragmentView);
		views.workoutTypeView.setDialogStyle(((WorkoutFragment) getParentFragment()).style.dialogThemeRes);

		views.workoutTypeView.setTheme(ThemeManager.getInstance(getContext()));
		views.workoutTypeView.initialize(getContextHelper());
		views.workoutTypeView.setListener(new WorkoutTypeView.OnWorkoutChangedListener()
		{
			@Override
			public void onWorkoutChanged(WorkoutParams workoutParams)
			{
				// A workout type change replaces the whole params object, then saves it to the
				// cache settings, hands it to the parent and refreshes the subtitle.
				WorkoutControlFragment.this.workoutParams = workoutParams;
				getContextHelper().getSettings().cacheSettings.saveWorkoutParams(workoutParams);
				((WorkoutFragment) getParentFragment()).setWorkoutParams(workoutParams);
				updateSubtitle(workoutParams);
			}
		});

		views.activityTypeView.setDialogStyle(((WorkoutFragment) getParentFragment()).style.dialogThemeRes);
		views.activityTypeView.setTheme(ThemeManager.getInstance(getContext()));
		views.activityTypeView.initialize(getContextHelper());
		views.activityTypeView.setListener(new ActivityTypeView.OnActivityTypeChangedListener()
		{
			@Override
			public void onActivityTypeChanged(ActivityType activityType)
			{
				// An activity change mutates the existing params in place, then saves, shares and
				// shows them the same way.
				workoutParams.activityType = activityType;
				getContextHelper().getSettings().cacheSettings.saveWorkoutParams(workoutParams);
				((WorkoutFragment) getParentFragment()).setWorkoutParams(workoutParams);
				updateSubtitle(workoutParams);
			}
		});

		ThemeManager theme = ThemeManager.getInstance(getContext());
		views.autoPauseTimePreference.setTheme(theme);
		views.autoPauseTimePreference.setTitle(getContextHelper().getString(R.string.workout_auto_pause_time));
		views.autoPauseTimePreference.setKey("WORKOUT_AUTO_PAUSE_TIME");
		views.autoPauseTimePreference.setEntries(getContextHelper().getStringArray(R.array.workoutAutoPauseTime));
		views.autoPauseTimePreference.setEntryValues(getContextHelper().getStringArray(R.array.workoutAutoPauseTimeValues));
		// An unset preference reads as "0", which becomes the picker's selected value.
		String value = getContextHelper().getSettings().generalSettings.prefs.getString("WORKOUT_AUTO_PAUSE_TIME", "0");
		views.autoPauseTimePreference.setValue(value);
		return fragmentView;
	}

	/**
	 * True between the start and end of a start-button fade; blocks the layout switch in
	 * onTimerStateChanged.
	 */
	private boolean animating = false;

	/**
	 * Returns true when an expiration dialog was shown, which stops the caller's start. A hard
	 * stop applies only when the app is past its expiry date and fewer than 10 workouts are
	 * counted; otherwise a warning may be shown at most every three days.
	 */
	private boolean checkAppExpiration()
	{
		final ExpirationDate date = new ExpirationDate();
		if (getContextHelper().getSettings().workoutSettings.prefs.getInt(PreferenceKeys.Statistics.WORKOUTS_COUNT, 0) < 10)
		{
			// Past the expiry date with under 10 workouts, the user can only be sent to the app's
			// store page; the start never continues from here.
			if (System.currentTimeMillis() > date.time)
			{
				try
				{
					final DialogManager<MessageDialog.Params, DialogResult> dialog
							= getContextHelper().dialogManager.createDialogHolder(AppMessageDialog.class);

					dialog.listen(new DialogCallback()
					{
						@Override
						public void onDialogResult(Object o, Object o1)
						{

							if (((DialogResult) o1).isPositive())
							{
								String packageName = getContext().getPackageName();
								try
								{
									if (AppUtils.isAmazonDevice())
										getContext().startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName)));
									else
										getContext().startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("market://details?id=" + packageName)));
								}
								catch (Exception e)
								{
									getContext().startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("https://market.android.com/details?id=" + packageName)));
								}
							}
						}
					});

					Context con = getContext();
					String message = con.getString(R.string.cx_appExpiration_ThisAppVersionHasExpired)
							+ "\n"
							+ con.getString(R.string.cx_appExpiration_PleaseDownloadLatestAppVersion);

					dialog.show(new com.drabedex.utils.system.android.fragment.dialog.MessageDialog.Params(
							null, message,
							getContextHelper().getString(R.string.app_expiration_positive),
							getContextHelper().getString(R.string.app_expired_negative),
							true)
					);
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				// Returns true even if showing the dialog threw, so the start is still blocked.
				return true;
			}
		}

		// The expiration warning is shown at most once every three days
		Context con = getContext();
		boolean showDialog = false;
		long curTime = System.currentTimeMillis();
		SharedPreferences sharedPreferences = con.getSharedPreferences("cap", 0);
		// On first use the stored time is set to three days and one minute in the past, so the
		// check below passes at once and the first warning can appear immediately.
		if (!sharedPreferences.contains("a"))
		{
			sharedPreferences.edit().putLong("a",
					System.currentTimeMillis() - 259200000L - (60 * 1000 * 1)).commit();
		}
		// 259200000 ms is three days. Example: stored time T, now T plus 2 days gives no warning;
		// now T plus 3 days and a minute passes.
		if (curTime > sharedPreferences.getLong("a", System.currentTimeMillis())
				+ 259200000L)
		{
			// The timestamp is reset whenever three days have passed, even if no warning follows,
			// so the next check waits another three days.
			con.getSharedPreferences("cap", 0).edit().putLong("a", System.currentTimeMillis()).commit();
			// Warns only within warningDays days of the expiry time (86400000 ms per day) or after
			// it; with 7 warning days, an expiry 10 days away shows nothing.
			if (System.currentTimeMillis() > date.time - date.warningDays * 86400000L)
			{
				showDialog = true;
			}
		}

		if (showDialog)
		{
			try
			{
				final DialogManager<MessageDialog.Params, DialogResult> dialog
						= getContextHelper().dialogManager.createDialogHolder(AppMessageDialog.class);

				dialog.listen(new DialogCallback()
				{
					@Override
					public void onDialogResult(Object o, Object o1)
					{

						if (((DialogResult) o1).isPositive())
						{
							// A positive answer repeats the start sequence from
							// StartClickListener, since the original tap returned when this dialog
							// was shown.
							if (!isActive() || views == null)
								return;

							final CoarseTimerState state = getNavDelegate().getControls().getStatus();
							if ((state.isRunning() || state.isCountdown()))
								return;

							locationRequest = getHostActivity2().getPermissionHelper().getRequest(250, PermissionGroup.LOCATION);
							((PermissionRequester.PermissionRequest) locationRequest).callback = (new PermissionListener.PermissionResultCallback()
							{
								@Override
								public void onPermissionResult(PermissionGroup group, boolean b)
								{
									if (b)
									{
										if (BatteryWarningDialog.isBatteryRestricted(getContext()) && !getContextHelper().getSettings().cacheSettings.prefs.getBoolean(CacheSettings.CacheKeys.batteryWarningDontShowKey, false))
										{
											((DialogManagerImpl.DialogHolder) batteryWarningLauncher).show(BatteryWarningDialog.WarningMode.WARNING_ON_WORKOUT);
											return;
										}
										GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
										int code = apiAvailability.isGooglePlayServicesAvailable(getContext());
										// Let the user fix a resolvable Play Services problem before starting
										switch (code)
										{
											case ConnectionResult.SERVICE_MISSING:
											case ConnectionResult.SERVICE_UPDATING:
											case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
											case ConnectionResult.SERVICE_DISABLED:
											case ConnectionResult.SERVICE_INVALID:
												if (apiAvailability.isUserResolvableError(code))
												{
													apiAvailability.getErrorDialog(getActivity(), code, 1).show();
													break;
												}
											default:
												getNavDelegate().start();
												getNavDelegate().getControls().start(workoutParams);
										}
									}
								}
							});
							((PermissionRequester.PermissionRequest) locationRequest).checkPermissions();
						}
					}
				});

				// The message shows the expiry time in the device's 12- or 24-hour style followed
				// by its date.
				long expTime = date.time;
				Context con2 = getContext();
				String message = con2.getString(R.string.cx_appExpiration_ThisAppVersionWillExpireOn)
						+ " ";

				Calendar calendar = Calendar.getInstance();

				calendar.setTimeInMillis(expTime);
				Boolean b = DateFormat.is24HourFormat(con2);
				String expireTimeFormat = AppUtils.formatTime(calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), b) + " "
						+ AppUtils.formatDate(calendar.getTimeInMillis(), con2);
				String dwLastVer = "\n\n"
						+ con2.getString(R.string.cx_appExpiration_PleaseDownloadLatestAppVersion);
				String fullMessage = message + expireTimeFormat + dwLastVer;
				dialog.show(new com.drabedex.utils.system.android.fragment.dialog.MessageDialog.Params(
						null, fullMessage,
						getContextHelper().getString(R.string.app_expiration_positive),
						getContextHelper().getString(R.string.app_expiring_negative),
						true)
				);
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}


			// The start waits for the dialog answer; a negative answer leaves the workout
			// unstarted.
			return true;

		}
		// No dialog was needed, so the caller goes on with the start.
		return false;
	}

	/**
	 * Cancels any pending location request, detaches listeners and releases views; after this
	 * every callback sees views as null and returns early.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Cancelling stops a late permission answer from starting a workout after the fragment is
		// gone.
		if (locationRequest != null)
		{
			((PermissionRequester.PermissionRequest) locationRequest).cancel();
			locationRequest = null;
		}

		// Removed here as well as in onPause; the fields are then nulled so the listeners are not
		// added again.
		getNavDelegate().removeWorkoutListener(sessionListener);
		sessionListener = null;
		getNavDelegate().removeReadyListener(gpsListener);
		gpsListener = null;

		views.startButton.setOnClickListener(null);
		views.resumeButton.setOnClickListener(null);
		views.stopButton.setOnClickListener(null);
		views.stopButton.setOnTouchListener(null);
		views.pauseButton.setOnClickListener(null);
		views.finishButton.setOnClickListener(null);
		views.lapButton.setOnClickListener(null);
		views.lockButton.setOnClickListener(null);

		views.activityTypeView.setListener(null);
		views.workoutTypeView.setListener(null);

		// Releasing the holder is what the isActive/views null checks across the callbacks depend
		// on.
		views = null;
	}


	/**
	 * Session and GPS events are received only while the fragment is resumed.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		getNavDelegate().removeWorkoutListener(sessionListener);
		getNavDelegate().removeReadyListener(gpsListener);
	}

	/**
	 * Paired with onPause so each resume registers the listeners exactly once.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		getNavDelegate().addWorkoutListener(sessionListener);
		getNavDelegate().addReadyListener(gpsListener);
	}

	/**
	 * Posted 600 ms after a single tap on a locked panel; removed by the next tap.
	 */
	private Runnable hintRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			showMessageRes(R.string.workout_unlock_hint);
		}
	};

	/**
	 * Shown whenever a control other than the lock is tapped while locked.
	 */
	protected final void showHint()
	{
		showMessageRes(R.string.workout_controls_locked_hint);
	}

	/**
	 * Shared by the start, pause, finish and lap listeners, so one guard rules all of them.
	 */
	private ClickGuard clickGuard = new ClickGuard();

	// Used on the stop button while the controls are locked
	private View.OnClickListener lockClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (!isActive() || views == null)
				return;

			showHint();
		}
	};

	/**
	 * Hold-to-stop on the stop button: repeats fill the progress bar, a completed hold stops the
	 * workout, and a short tap only reports that the hold was cancelled.
	 */
	private RepeatTouchListener touchListener = new RepeatTouchListener()
	{
		@Override
		public void onRepeat(int i, int i1)
		{
			if (!isActive() || views == null)
				return;

			// The first repeat, with i1 at 0, shows the bar and takes i as its maximum; later
			// repeats only move the progress.
			if (i1 == 0)
			{
				views.progressBar.setVisibility(View.VISIBLE);
				views.progressBar.setMax(i);
			}
			views.progressBar.setProgress(i1);
		}

		@Override
		public void onHoldComplete()
		{
			if (!isActive() || views == null)
				return;
			views.progressBar.setVisibility(View.INVISIBLE);
			final CoarseTimerState state = getNavDelegate().getControls().getStatus();
			// An already stopped workout is not stopped again.
			if (!state.isStopped())
			{
				// The buttons switch to the stopped layout before stop() is called on the
				// controls.
				onTimerStateChanged(CoarseTimerState.STOPPED);
				getNavDelegate().getControls().stop();
			}
		}

		// A release before the hold completes hides the bar and tells the user the stop was
		// cancelled.
		@Override
		public void onTap()
		{
			if (!isActive() || views == null)
				return;

			views.progressBar.setVisibility(View.INVISIBLE);
			showMessageRes(R.string.workout_stop_hold_cancelled);
		}
	};
}
