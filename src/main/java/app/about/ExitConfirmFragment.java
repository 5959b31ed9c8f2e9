/*
 * Base screen that guards leaving after data has changed. Subclasses call markDataChanged, which
 * reveals an exit menu item and makes back presses raise a confirmation dialog instead of leaving
 * at once. The dialog's positive answer calls the subclass's confirmExit with save true, and the
 * menu item calls it with save false. A negative answer, or a back press with nothing changed,
 * pops the fragment. Both flags survive recreation through the saved-state bundle.
 */
package app.about;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.R;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.dialog.AppMessageDialog;
import app.navigation.fragment.BaseAppFragment;

import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

public abstract class ExitConfirmFragment<Param, Result, State> extends BaseAppFragment<Param, Result, State> {
    public boolean dataChanged = false;
    public boolean exitDialogShown = false;
    public boolean forceMenu = false;
    public DialogManager<MessageDialog.Params, DialogResult> exitDialogs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            dataChanged = savedInstanceState.getBoolean("DATA_CHANGED");
            exitDialogShown = savedInstanceState.getBoolean("EXIT_DIALOG_SHOWN");

        }
        setUserVisible(true);

        // Built after state is restored; onBackPressed shows its dialog through this holder.
        exitDialogs = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(AppMessageDialog.class);
        exitDialogs.listen(new ExitDialogListener());
    }

    public class ExitDialogListener implements DialogCallback<MessageDialog.Params, DialogResult> {

        public void onDialogResult(MessageDialog.Params params, DialogResult result) {

            boolean positive = result.isPositive();
            // Results that are neither positive nor NEGATIVE do nothing and leave the screen open.
            if (positive) {
                confirmExit(true);
            } else if (result == DialogResult.NEGATIVE) {
                exitActivity();
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        // While exitDialogShown is true, back exits without asking.
        if (dataChanged && !exitDialogShown) {
            MessageDialog.Params params = new MessageDialog.Params(getContextHelper().getString(R.string.lx_gjseupi_ttwvncihh),
                                                                   getExitMessage());
            params.positiveText = getContextHelper().getString(R.string.lx_vztfiw_ktvh);
            exitDialogs.show(params);
        } else {
            exitActivity();

        }
        // Always true, so this fragment consumes the back press in both branches.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // This label is the same as the dialog's positive button, but this path calls
        // confirmExit(false).
        MenuItem item = menu.add(getContextHelper().getString(R.string.lx_vztfiw_ktvh));
        item.setIcon(R.drawable.rc_xtnq_flame_24mp);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuItem) {
                confirmExit(false);
                return true;
            }
        });

        // Recomputed whenever refreshOptionsMenu invalidates the menu, so the item stays hidden
        // until markDataChanged runs or forceMenu is set.
        item.setVisible(dataChanged || forceMenu);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXIT_DIALOG_SHOWN", exitDialogShown);
        outState.putBoolean("DATA_CHANGED", dataChanged);
    }

    public abstract void confirmExit(boolean save);

    public String getExitMessage() {
        return getContextHelper().getString(R.string.lx_gjseupi_woYfuWagnToSueiCaaqxeb);
    }

    public void refreshOptionsMenu() {
        // Skips the refresh while the fragment has no activity attached.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void markDataChanged() {
        dataChanged = true;
        refreshOptionsMenu();
    }

    public void exitActivity() {
        getContextHelper().changer2.popFragment();

    }
}
