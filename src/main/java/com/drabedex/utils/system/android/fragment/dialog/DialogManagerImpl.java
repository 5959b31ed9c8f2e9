/*
 * Routes dialog results back to the listeners that asked for them, and holds results and a dialog
 * to show while the host fragment is not resumed. Managers form a tree. A child registers with its
 * parent as a DialogListener under its own key. The parent passes each result on by the key's tag
 * field. As a lifecycle observer, each manager re-registers with its parent on resume and posts
 * any held dialog or results. On pause it drops out of the parent's listeners, and on destroy it
 * clears its own. DialogHolder objects create dialogs whose keys sit under this manager's key and
 * listen for their results.
 */
package com.drabedex.utils.system.android.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.fragments.BaseHelper;
import app.fragments.LifecycleManager;
import app.fragments.LifecycleObserver;
import app.navigation.fragment.FragmentContext;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.FragmentKey;
import app.common.utils.system.android.fragment.dialog.BaseDialog;
import app.common.utils.system.android.fragment.dialog.DeliverPendingResults;
import app.common.utils.system.android.fragment.dialog.DialogHost;
import app.common.utils.system.android.fragment.dialog.DialogListener;
import app.common.utils.system.android.fragment.dialog.DialogWrapper;
import app.common.utils.system.android.fragment.dialog.ShowPendingDialog;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.utils.system.android.parcelable.ParcelableCreator;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogManagerImpl implements DialogHost, LifecycleObserver {
  public DialogManagerImpl parent;
  public Map<FragmentKey, DialogListener> dialogListeners = new HashMap<>();
  public Map<FragmentKey, PendingResult> pendingResults = new HashMap<>();
  public FragmentKey tag;
  public BaseHelper host;
  public FragmentManager fragmentManager;
  public PendingDialog pendingDialog;
  public int requestCount = 0;

  /**
   * A root manager has no parent. It only watches the host lifecycle, and its key is built from
   * the name alone.
   */
  public DialogManagerImpl(BaseHelper BaseHelper, String tag) {
    this.host = BaseHelper;
    fragmentManager = BaseHelper.fragmentManager;
    this.tag = new FragmentKey(tag);
    this.host.lifecycle.addObserver(this);
  }

  public DialogManagerImpl(BaseHelper BaseHelper, DialogManagerImpl parent, String tag) {
    this.host = BaseHelper;
    this.parent = parent;
    this.fragmentManager = BaseHelper.fragmentManager;
    // The key is built from the child's name plus a clone of the parent key. Registration happens
    // here only if the host is already resumed; otherwise the resume callback in onStateChanged
    // does it.
    this.tag = new FragmentKey(tag, this.parent.tag.clone());
    this.host.lifecycle.addObserver(this);
    if (this.host.isResumed()) {
      this.parent.registerManager(this);
    }
  }

  public final String logPrefix() {
    return tag.name + "[" + hashCode() + "] ";
  }

  public DialogHost createChild(BaseHelper BaseHelper, String tag) {
    return new DialogManagerImpl(BaseHelper, this, tag);
  }

  public boolean hasParent() {
    return parent != null;
  }

  public <Param, Result> DialogManager<Param, Result> createDialogHolder(
      Class<? extends BaseDialog<Param, Result>> dialogClass) {
    // Each holder gets the next counter value as its child key, so the first holder is "0" and the
    // second is "1". Keys therefore depend on the order in which holders are created.
    return new DialogHolder<>(tag.child(String.valueOf(requestCount++)), dialogClass);
  }

  public void registerManager(DialogManagerImpl dialogManager) {
    // Log arguments are built but not written anywhere.
    Object[] logArgs = {logPrefix(), "register DialogManager = ", dialogManager.tag.name};
    // A manager already registered under the same key is replaced.
    dialogListeners.put(dialogManager.tag, dialogManager);

    if (host.isResumed()) {
      PendingResult pendingResult = pendingResults.get(dialogManager.tag);
      // A result held for this child is passed on at once and then dropped. This only happens
      // while the host is resumed; otherwise it waits for deliverPendingResults.
      if (pendingResult != null) {
        Object[] resultLogArgs = {logPrefix(), "return pending result = ", dialogManager.tag.name};
        dialogManager.onResult(pendingResult.tag, pendingResult.result, pendingResult.extra);
        pendingResults.remove(dialogManager.tag);
      }
    }
  }

  @Override
  public void onResult(FragmentKey tag, Object result, Object extra) {
    // The listener is looked up by the key's own tag field, not by the key passed in.
    FragmentKey dialogKey = tag.tag;
    if (host.isResumed()) {
      DialogListener listener = dialogListeners.get(dialogKey);
      if (listener != null) {
        Object[] logArgs = {logPrefix(), "return result for dialog ", dialogKey.name};
        listener.onResult(dialogKey, result, extra);
      } else {
        Object[] logArgs = {logPrefix(), "No dialogListener for dialog = ", dialogKey.name, " add result to pending"};
        // Pending results are keyed by dialog, so a newer result for the same key overwrites one
        // that has not been delivered yet.
        pendingResults.put(dialogKey, new PendingResult(dialogKey, result, extra));
      }
    } else {
      Object[] logArgs = {logPrefix(), "Fragment paused = ", dialogKey.name, " add result to pending"};
      pendingResults.put(dialogKey, new PendingResult(dialogKey, result, extra));
    }
  }

  @Override
  public void onStateChanged(LifecycleManager.LifecycleState state) {
    Object[] logArgs = {logPrefix(), "onStateChanged = ", state};
    // The host must also be a FragmentContext, because the cast below needs its handler. Work is
    // posted to that handler, so the dialog and results are handled after this lifecycle callback
    // returns.
    if (state.isResumed()) {
      if (hasParent()) {
        parent.registerManager(this);
      }
      if (pendingDialog != null) {
        ((FragmentContext) host).handler.post(new ShowPendingDialog(this));
      }
      if (!pendingResults.isEmpty()) {
        ((FragmentContext) host).handler.post(new DeliverPendingResults(this));
      }
    } else if (state.isPaused()) {
      if (hasParent()) {
        DialogManagerImpl parent = this.parent;
        Object[] unregisterLogArgs = {parent.logPrefix(), "unregister DialogManager = ", tag.toString()};
        // Only the parent's map entry is removed. The child keeps its own listeners and pending
        // results until it is destroyed.
        parent.dialogListeners.remove(tag);
      }
    } else if (state.isDestroyed()) {
      dialogListeners.clear();
    }
  }

  public final void deliverPendingResults() {
    try {
      if (!pendingResults.isEmpty()) {
        PendingResult result;
        DialogListener listener;
        // The loop removes entries while it runs, so it iterates over a copy of the values.
        // Results with no registered listener stay in the map for a later pass.
        for (PendingResult _result : new ArrayList<>(pendingResults.values())) {
          result = _result;
          listener = dialogListeners.get(result.tag);
          if (listener != null) {
            listener.onResult(result.tag, result.result, result.extra);
            pendingResults.remove(result.tag);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void showPendingDialog() {
    try {
      if (pendingDialog != null) {
        // The dialog is rebuilt from its class through the no-argument constructor. If that fails,
        // null comes back and pendingDialog is kept.
        DialogFragment dialog = pendingDialog.createDialog();
        if (dialog != null) {
          Object[] logArgs = {logPrefix(), pendingDialog.tag.toString(), " - show pending dialog"};
          if (pendingDialog.arguments != null) {
            // The held arguments go back on the new instance so it gets the same params that were
            // saved while paused.
            dialog.setArguments(pendingDialog.arguments);
          }
          showDialog(pendingDialog.tag, dialog);
          pendingDialog = null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void showDialog(FragmentKey fragmentTag, DialogFragment dialog) {
    if (!host.isResumed()) {
      Object[] logArgs = {logPrefix(), fragmentTag.toString(), " - paused - add dialog to pending"};
      // Only one dialog is held. A second show while paused replaces the first, and only its
      // class, key and arguments are kept, not the instance.
      pendingDialog = new PendingDialog(dialog.getClass(), fragmentTag, dialog.getArguments());
    } else {
      // The arguments Bundle must be non-null; DialogHolder.show always sets one. The key is
      // stored under "DialogTag", and the fragment tag is the key's string form.
      dialog.getArguments().putSerializable("DialogTag", fragmentTag);
      dialog.show(fragmentManager, fragmentTag.toString());
    }
  }

  /**
   * The dialog to show once the host resumes, stored as its class, key and arguments. The fields
   * are marked so BaseParcelable can write them to a Parcel.
   */
  public static class PendingDialog extends BaseParcelable {
    public static final ParcelableCreator CREATOR = new ParcelableCreator(PendingDialog.class);
    @ParcelableMarker public Class<? extends DialogFragment> dialogClass;
    @ParcelableMarker public FragmentKey tag;
    @ParcelableMarker public Bundle arguments;

    public PendingDialog() {
    }

    public PendingDialog(Class<? extends DialogFragment> dialogClass, FragmentKey tag,
        Bundle arguments) {
      this.dialogClass = dialogClass;
      this.tag = tag;
      this.arguments = arguments;
    }

    public DialogFragment createDialog() {
      try {
        return dialogClass.newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    public boolean hasCreator() {
      return true;
    }
  }

  /**
   * A result that had no listener to take it, or that arrived while the host was paused. It is
   * kept until a listener for its key registers.
   */
  public static class PendingResult extends BaseParcelable {
    @ParcelableMarker public FragmentKey tag;
    @ParcelableMarker public Object result;
    @ParcelableMarker public Object extra;

    public PendingResult() {
    }

    public PendingResult(FragmentKey tag, Object result, Object extra) {
      this.tag = tag;
      this.result = result;
      this.extra = extra;
    }
  }

  /**
   * This is an inner class, so it reads and writes the outer manager's listener and pending maps
   * and uses the outer showDialog.
   */
  public class DialogHolder<Param, Result> implements DialogManager<Param, Result> {
    public FragmentKey tag;
    public Class<? extends BaseDialog<Param, Result>> dialogClass;

    public DialogHolder(FragmentKey tag, Class<? extends BaseDialog<Param, Result>> dialogClass) {
      this.tag = tag;
      this.dialogClass = dialogClass;
    }

    public DialogManager<Param, Result> listen(
        DialogCallback<? extends Param, ? extends Result> dialogAction) {
      Object[] logArgs = {logPrefix(), "register dialog = ", tag.name};
      // The callback is wrapped with this manager and registered under the holder's key, replacing
      // any earlier callback for that key.
      dialogListeners.put(tag, new DialogWrapper(DialogManagerImpl.this, dialogAction));
      if (host.isResumed()) {
        PendingResult pendingResult = pendingResults.get(tag);
        if (pendingResult != null) {
          Object[] resultLogArgs = {logPrefix(), "return pending result = ", tag.name};
          ((DialogCallback) dialogAction).onDialogResult(pendingResult.result, pendingResult.extra);
          pendingResults.remove(tag);
        }
      }
      return this;
    }

    public DialogManager<Param, Result> show(Param param) {
      try {
        BaseDialog<Param, Result> dialog = dialogClass.newInstance();
        Bundle args = new Bundle();
        if (param != null) {
          // Parcelable is checked first, so a param that is both Parcelable and Serializable is
          // stored as Parcelable. A null param leaves the Bundle empty.
          if (param instanceof Parcelable) {
            args.putParcelable("ARG_FRAGMENT_PARAMS",
                (Parcelable) param);
          } else if (param instanceof Serializable) {
            args.putSerializable("ARG_FRAGMENT_PARAMS",
                (Serializable) param);
          } else {
            // This exception, like a failed newInstance, is caught below and only printed. Nothing
            // is shown, and the holder is still returned for chaining.
            throw new ClassCastException(
                "DialogHolder.show(Param param) > param must implement Serializable or Parcelable");
          }
        }
        dialog.setArguments(args);
        showDialog(tag, dialog);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return this;
    }
  }
}
