/*
 * Base activity that builds a helper and runs a LifecycleManager that mirrors its own callbacks.
 * It owns an IntentManager that observes that lifecycle and receives activity results. Fragment
 * results arrive through onResult, which pops the current fragment from the helper's changer
 * before handing over the result. The helper's dialogManager serves as the dialog host to which
 * fragment helpers attach children.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.android.app.intent.IntentManager;

import app.common.dialog.FragmentKey;
import app.common.utils.system.android.fragment.dialog.DialogHost;
import app.common.utils.system.android.fragment.dialog.DialogHostListener;
import app.navigation.fragment.FragmentContext;

public abstract class HelperActivity<Helper extends BaseHelper>
        extends AppCompatActivity
        implements  DialogHostListener, ResultListener {

    public Helper           helper;
    public LifecycleManager lifecycle     = new LifecycleManager();
    public IntentManager    intentManager = new IntentManager();

    @Override
    public void onResult(FragmentKey key, Object result) {
        // Pops first and then passes key and result to the same changer; the helper must be a
        // FragmentContext.
        BaseFragmentChanger changer = ((FragmentContext) getHelper()).changer2;
        changer.popFragment();
        changer.onResult(key, result);
    }

    @Override
    public DialogHost getDialogHost() {
        // Requires onCreate to have built the helper, otherwise this dereferences null.
        return helper.dialogManager;
    }

    public Helper getHelper() {
        return helper;
    }
    public abstract Helper createHelper(Bundle savedInstanceState);
    public void onHelperReady() {}

    public IntentManager getIntentManager() {
        return intentManager;
    }

    public LifecycleManager getLifecycleManager() {
        return lifecycle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the intent manager after the superclass has handled them.
        if(intentManager != null) {
            intentManager.dispatchResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CREATED is announced before the intentManager is added as an observer, so it never sees
        // that state.
        lifecycle.onCreate();
        LifecycleManager lifecycleManager = getLifecycleManager();
        intentManager.activity = this;
        intentManager.lifecycle = lifecycleManager;
        lifecycleManager.addObserver(intentManager);
        // The helper is created and onHelperReady runs before super.onCreate, where the fragment
        // framework restores fragments whose helpers look up this activity's dialog host.
        helper = createHelper(savedInstanceState);
        onHelperReady();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(helper != null) {
            helper.saveState(outState);
        }
    }
}
