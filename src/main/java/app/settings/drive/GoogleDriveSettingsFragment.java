/*
 * Settings screen that connects or disconnects Google Drive sync. The connect button runs
 * beginSync, which switches to the progress layout and starts sign-in when the app's sync service
 * is bound and Drive is not ready; otherwise the progress is hidden again. The outcome arrives
 * through syncListener, which is registered with the app services in onActivityCreated and
 * unregistered in onDestroy. A connect turns the Drive setting on, and success passes true to
 * sendResult. Errors clear the stored Drive preference and show a resolution, an error dialog or a
 * toast. The view holder and setProgressVisible2 are shared by all these paths.
 */
package app.settings.drive;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.intent.results.IntentRequest;
import app.navigation.fragment.BaseAppFragment;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.sync.drive.SyncManager;
import app.sync.drive.SyncServiceListener;
import app.task.service.ServiceConnector;

import com.drabedex.sportstracker.core.synchronize.GoogleDriveSyncListener;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.view.text.TextViewExtended;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

@ScreenName(name = "Settings Google Drive")
public class GoogleDriveSettingsFragment extends BaseAppFragment<EmptyTask, Boolean, EmptyTask> {
    /**
     * Set in onCreateView. The sync callbacks and setProgressVisible2 read it, so they depend on
     * the view having been created.
     */
    public SettingsViewHolder viewHolder;
  /**
   * Request for code 3, created when a connection error has a resolution and released in
   * onDestroy.
   */
  public IntentRequest pendingRequest;

  public static void startSync(GoogleDriveSettingsFragment fragment, SettingsViewHolder holder) {
    fragment.beginSync(holder);
  }

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.bt_zwasgnrl_grfgue_xwihy_mfbt, container, false);
        setUserVisible(true);
        setProgressVisible(false);
        viewHolder = new SettingsViewHolder(view);
      SettingsViewHolder.getPrimaryButton(viewHolder).setText(getContextHelper().getString(StringIds.lx_vztfiw_svchgt));
      SettingsViewHolder.getPrimaryButton(viewHolder).setOnClickListener(new ConnectClickListener(this, viewHolder));
      SettingsViewHolder.getSecondaryButton(viewHolder).setText(getContextHelper().getString(StringIds.lx_vztfiw_utnfvl));
      SettingsViewHolder.getSecondaryButton(viewHolder).setOnClickListener(new DisconnectClickListener(this));

        viewHolder.summaryText.setText(getContextHelper().getString(StringIds.bt_atosfn_vkiyv_melwwibnrsf_tlkln));
        viewHolder.detailText.setText(getContextHelper().getString(StringIds.bt_atosfn_vkiyv_melwwibnrsf_thot));
        // Tints the spinner an opaque near-white; SRC_ATOP keeps the drawable's shape and replaces
        // its colour.
        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(0xFFF0F0F0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    public final void beginSync(SettingsViewHolder viewHolder) {
        viewHolder.statusText.setText(getContextHelper().getString(StringIds.bt_atosfn_vkiyv_yrhaweem_xwqt_townxwyiza));
        // Hides the scroll and button areas while the connection attempt runs.
        setProgressVisible2(true);
      ServiceConnector serviceConnector = getHostActivity2().getAppServices();

        if (serviceConnector.isBound()) {
          // The bound binder is cast to the sync service's delegate to reach its SyncManager.
          SyncService.SyncListenerDelegate delegate = (SyncService.SyncListenerDelegate) serviceConnector.binder;
          SyncManager syncManager = delegate.service2.syncManager;

          // When Drive still needs sign-in, the progress stays visible and the result comes later
          // through syncListener. If Drive is already ready, or the service is not bound, the
          // progress is hidden at once.
          if (!syncManager.googleDrive.isDriveReady()) {
                syncManager.googleDrive.signIn();
                return;
            }
        }
        setProgressVisible2(false);
    }

    /**
     * Only onSyncError checks isActive first; the other callbacks use the view holder and context
     * helper directly.
     */
    public GoogleDriveSyncListener syncListener = new GoogleDriveSyncListener() {

        @Override
        public void onSyncStarted() {
          viewHolder.statusText.setText(getContextHelper().getString(StringIds.bt_atosfn_vkiyv_yrhaweem_xwqt_iebthlj_puci));
        }

        @Override
        public void onSyncError(Exception e, ConnectionResult connectionResult) {
            // Returns early when the fragment is no longer active, so no dialog or toast is shown.
            if (!isActive()) {
                return;
            }

            try {
                setProgressVisible2(false);
              // Every reported sync error removes the raw GOOGLE_DRIVE preference entry before
              // anything is shown.
              getContextHelper().getSettings().generalSettings.prefs.prefs.edit().remove("GOOGLE_DRIVE").apply();

              // A resolvable error launches its resolution intent under request code 3, and an
              // unresolvable one shows the Play services error dialog. An error with no connection
              // result shows a toast.
              if (connectionResult != null) {
                    if (!connectionResult.hasResolution()) {
                        showPlayServicesError(connectionResult.getErrorCode());
                    } else {
                      pendingRequest = getContextHelper().changer.forRequestCode(3);
                      pendingRequest.sendIntentSender(connectionResult.getResolution().getIntentSender());
                    }
                } else {
                  showToastRes(StringIds.bt_atosfn_vkiyv_loghjcfcxr_xrufr_mxmxasy, Toast.LENGTH_SHORT);
                }
            } catch (Exception ex) {
                // Any exception thrown while reporting the error falls back to the same toast.
                ex.printStackTrace();
              showToastRes(StringIds.bt_atosfn_vkiyv_loghjcfcxr_xrufr_mxmxasy, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onSyncConnect(boolean connected) {
            // A connect only records Drive as enabled and leaves the progress shown; the screen's
            // result is sent later from onSyncSuccess.
            if (connected) {
              getContextHelper().getAdsHelper().logEvent("google_drive", "Enable");
              getContextHelper().getSettings().generalSettings.setGoogleDriveEnabled(true);
            } else {
              showToastRes(StringIds.bt_atosfn_vkiyv_loghjcfcxr_xrufr_mxmxasy, Toast.LENGTH_SHORT);
                setProgressVisible2(false);
            }
        }

        @Override
        public void onSyncSuccess() {
            // Passes true to sendResult, the counterpart of the false sent by the disconnect
            // button.
            sendResult(true);
        }
    };

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registers the listener once the host activity exists; onDestroy unregisters the same
    // instance.
    SyncServiceListener googleDriveSyncManager = getHostActivity2().getAppServices();
    googleDriveSyncManager.syncListeners.register(syncListener);
  }

  @Override
    public void onDestroy() {
      super.onDestroy();
      SyncServiceListener googleDriveSyncManager = getHostActivity2().getAppServices();
      googleDriveSyncManager.syncListeners.unregister(syncListener);
    // pendingRequest stays null unless an error resolution was started.
    if (pendingRequest != null) {
      pendingRequest.release();
    }
    }

    public void showPlayServicesError(int errorCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 0).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

  public void setProgressVisible2(boolean visible) {
    // The progress layout and the content areas swap visibility, so only one of them shows at a
    // time.
    if (visible) {
        viewHolder.scrollView.setVisibility(View.GONE);
        viewHolder.buttonLayout.setVisibility(View.GONE);
        viewHolder.progressLayout.setVisibility(View.VISIBLE);
      } else {
        viewHolder.scrollView.setVisibility(View.VISIBLE);
        viewHolder.buttonLayout.setVisibility(View.VISIBLE);
        viewHolder.progressLayout.setVisibility(View.GONE);
      }
    }

  public static class SettingsViewHolder {
    public RelativeLayout progressLayout;
    public ProgressBar progressBar;
        public TextViewExtended statusText;
    public ScrollView scrollView;
        public TextViewExtended summaryText;
        public TextViewExtended detailText;
    public LinearLayout buttonLayout;
    public Button secondaryButton;
    public Button primaryButton;

    public SettingsViewHolder(View view) {
        progressLayout = (RelativeLayout) view.findViewById(IdRes.yrhaweem_psroxk);
      progressBar = (ProgressBar) view.findViewById(IdRes.yrhaweemBej);
        statusText = (TextViewExtended) view.findViewById(IdRes.yrhaweemBejTeak);
        scrollView = (ScrollView) view.findViewById(IdRes.rnyi_lmsxyl);
      ImageView logo = (ImageView) view.findViewById(IdRes.pohaqe_xamnx_ltow);
        TextView appName = (TextView) view.findViewById(IdRes.pohaqe_xamnx_wvxc);
        summaryText = (TextViewExtended) view.findViewById(IdRes.melwwibnrsf_tlkln);
        detailText = (TextViewExtended) view.findViewById(IdRes.melwwibnrsf_thot);
      buttonLayout = (LinearLayout) view.findViewById(IdRes.kumntne_ueq);
      secondaryButton = (Button) view.findViewById(IdRes.kumntn_wjruxl);
      primaryButton = (Button) view.findViewById(IdRes.kumntn_it);
    }

    public static Button getPrimaryButton(SettingsViewHolder holder) {
      return holder.primaryButton;
    }

    public static Button getSecondaryButton(SettingsViewHolder holder) {
      return holder.secondaryButton;
    }
  }
}
