/*
 * Runs the screen for translating the app: creation logs the screen and sets the action bar title
 * from a string resource with no subtitle, and destruction logs the screen again. Params and
 * results pass through a FragmentHolder that getParams, sendResult and onBackPressed each create
 * on first use, so these three need no call order among them. The host activity is cast to
 * BaseMainActivity and NavigationListener without a type check, so it must implement both.
 */
package app.translate;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import app.analytics.AnalyticsLogger;
import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.fragments.FragmentHolder;
import app.fragments.PresenterOwner;
import app.fragments.BackPressHandler;
import app.navigation.NavigationListener;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;
import app.strings.StringIds;
import app.translations.TranslationFragment;

/**
 * Переводим приложение
 */
@ScreenName(name = "Translate app")
public class TranslateAppFragment extends TranslationFragment implements PresenterOwner<EmptyTask,EmptyTask>, BackPressHandler {
    //region Fields

    public FragmentHolder<EmptyTask, EmptyTask> actionRunner;

    //endregion

    public final FragmentContext getAppComponent(){
        // The cast fails for any other activity type, and a detached fragment has no activity, so
        // every caller of this method needs the fragment attached.
        return ((BaseMainActivity)getActivity()).getHelper();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null){
            ((NavigationListener)getActivity()).showPhone();
        }
    }





    @Override
    public boolean onBackPressed(){
        // The empty result is handed over first and changer2 delivers pending results only after
        // that, so delivery runs once this result is passed on; true is returned in every case.
        EmptyTask result = EmptyTask.EMPTY;
        if(actionRunner == null){
            actionRunner = new FragmentHolder<>(this);
        }
        actionRunner.sendResult(result);
        getAppComponent().changer2.deliverPendingResults();
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged against the activity with CREATE; onDestroy logs the matching DESTROY.
        getAppComponent().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.CREATE);

        String title = getAppComponent().getStringResolver().getString(StringIds.lx_hfvuajxahn_krjnlfftqAyt,getContext());
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
        // Clearing the subtitle leaves only the title in the action bar; both steps are skipped
        // when the activity is not an AppCompatActivity or has no support action bar.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle((CharSequence)null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getAppComponent().getAdsHelper().logFragmentScreen(getActivity(), this, AnalyticsLogger.ScreenLifecycle.DESTROY);
    }

    @Override
    public EmptyTask getParams() {
        if (actionRunner == null) {
            actionRunner = new FragmentHolder<>(this);
        }
        return actionRunner.getParams();
    }

    @Override
    public void sendResult(EmptyTask result) {
        if (actionRunner == null) {
            actionRunner = new FragmentHolder<>(this);
        }
        actionRunner.sendResult(result);
    }
}
