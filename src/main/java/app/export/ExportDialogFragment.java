/*
 * Runs a workout export from a dialog: the user chooses a target folder and a file format, and
 * pressing export starts a cancellable background export task. onCreateDialog builds a dialog that
 * cannot be cancelled and registers this fragment to bind its custom layout in onBindDialogView.
 * That method binds the views and loads the saved export folder into the shared directory field.
 * onActivityCreated then fetches the export task and attaches a listener, which passes the
 * resulting BackupSet on through sendResult and closes the dialog. The directory field is read by
 * runExport and the export button, and it is replaced by ExportDirectoryListener.
 */
package app.export;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.backup.BackupSet;
import app.data.tasks.ExporterImpl;
import app.dialogs.DialogBuilder;
import app.dialogs.DialogHost;
import app.filepicker.FilePicker;
import app.navigation.fragment.AsyncLoaderFragment;
import app.settings.SettingsManager;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.sync.format.FileFormat;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.tracker.util.PurchaseCallback;
import app.workout.export.Exporter;

import com.drabedex.view.progressable.ProgressableLayout;
import com.drabedex.view.text.TextViewExtended;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExportDialogFragment extends AsyncLoaderFragment<ExportDialogFragment.ExportSelectionState, BackupSet> implements DialogHost {
  /**
   * Set in onActivityCreated; the export button's handler calls start on it, so that callback must
   * have run before the button is tapped.
   */
  public Cancellable<Exporter.ExportRequest, BackupSet> presenter;
  public DialogBuilder dialog;
  public ExportViewHolder views;
  /**
   * Current export target folder: loaded from settings in onBindDialogView, replaced when a folder
   * is picked, and passed to both the picker and each export request.
   */
  public File directory;

  @Override
  public void onBindDialogView(View root) {
    views = new ExportViewHolder(root);

    SettingsManager settings = getFragmentContext().getSettings();
    // The saved export folder seeds both the path label and the picker's starting directory.
    directory = settings.cacheSettings.getExportDir();
    views.pathText.setText(directory.getAbsolutePath());

    // Tapping the folder row opens the folder picker, whose listener writes the chosen folder back
    // into this fragment.
    views.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        runExport(ExportDialogFragment.this);
      }
    });

    // Format selection menu (TCX, GPX, STX)
    ArrayAdapter<ExportFormatOption> adapter = new ArrayAdapter<ExportFormatOption>(getActivity(), android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Order matters for the default: a Spinner starts at position 0, so TCX is preselected until
    // the user picks another format.
    adapter.add(new ExportFormatOption(FileFormat.TCX, "TCX"));
    adapter.add(new ExportFormatOption(FileFormat.GPX, "GPX"));
    adapter.add(new ExportFormatOption(FileFormat.STX, "STX"));
    views.formatSpinner.setAdapter(adapter);

    views.progress.setHideState(View.INVISIBLE);

    views.cancelButton.setText(getFragmentContext().getString(StringIds.lx_vztfiw_utnfvl));
    views.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getDialog can return null once the dialog is gone, so the dismiss is guarded.
        Dialog dialog = getDialog();
        if (dialog != null) {
          dialog.dismiss();
        }
      }
    });

    views.exportButton.setText(getFragmentContext().getString(StringIds.bt_ycpalc_lbtov));
    views.exportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Disabled so a second tap cannot start a parallel export; onResult2 enables it again when
        // the task delivers its result.
        views.exportButton.setEnabled(false);

        // The selected spinner item is an ExportFormatOption; its format, the ids from params and
        // the current directory together make up the request.
        ExportFormatOption selectedFormat = (ExportFormatOption) views.formatSpinner.getSelectedItem();
        ((TaskContext.CancellableTask) presenter).start(new Exporter.ExportRequest(
            params.selectedIds, selectedFormat.format, directory
        ));
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The listener below uses views.progress, so onBindDialogView must already have bound the views when
    // this runs.
    presenter = ((ExporterImpl) getFragmentContext().dataCache.getExporter()).getOrCreateTask((Class) ExporterImpl.WorkoutExportTask.class);
    ((TaskContext.CancellableTask) presenter).attachListener(new PurchaseCallback<Exporter.ExportRequest, BackupSet>(getActivity(), views.progress) {
      // Runs when the export task delivers its BackupSet: enables the export button again, passes
      // the backup on through sendResult, then closes the dialog if it still exists.
      @Override
      public void onResult2(Exporter.ExportRequest request, final BackupSet backup) {
        views.exportButton.setEnabled(true);

        sendResult(backup);

        Dialog dialog = getDialog();
        if (dialog != null) {
          dialog.dismiss();
        }
      }
    });
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Setting onBindDialogViewListener to this fragment is what sends the builder's view binding
    // to onBindDialogView.
    dialog = new DialogBuilder(getActivity());
    dialog.onBindDialogViewListener = this;
    // Back presses and outside taps cannot close it; in this class the cancel button and a
    // finished export are the ways the dialog is dismissed.
    dialog.cancelable = false;
    dialog.canceledOnTouchOutside = false;
    dialog.customLayoutRes = LayoutRes.bt_xnaxip_wqprit;
    dialog.setTitle(getFragmentContext().getString(StringIds.bt_ycpalc_lbtov));
    return dialog.build(null);
  }

  /**
   * Opens a picker that starts at the fragment's current directory, filters with
   * DirectoryOnlyFilter, and reports the chosen folder to ExportDirectoryListener.
   */
  public static void runExport(final ExportDialogFragment fragment) {
    FilePicker picker = FilePicker.create(fragment.getContext());

    picker.setInitialDirectory(fragment.directory);

    picker.setListener(new ExportDirectoryListener(fragment));
    picker.setFileFilter(new DirectoryOnlyFilter(fragment));
    picker.show();
  }

  /**
   * Spinner item that pairs a FileFormat with the label shown for it.
   */
  public class ExportFormatOption {
    public FileFormat format;
    public String label;
    public ExportFormatOption(FileFormat format, String label) {
      this.format = format;
      this.label = label;
    }
    /**
     * ArrayAdapter shows each item's toString, so returning the label is what puts "TCX", "GPX" or
     * "STX" in the spinner.
     */
    @Override
    public String toString() {
      return label;
    }
  }

  /**
   * Looks up the dialog's widgets once from the custom layout root, so the click handlers and the
   * result listener share the same references.
   */
  public class ExportViewHolder {
    public ProgressableLayout progress;
    public LinearLayout container;
    public TextViewExtended pathText;
    public Spinner formatSpinner;
    public Button cancelButton;
    public Button exportButton;

    public ExportViewHolder(View root) {
      progress = root.findViewById(IdRes.bt_xnaxip_wqprit_pkilrqmbLsroxk);
      container = root.findViewById(IdRes.bt_xnaxip_wqprit_fbfj);
      TextViewExtended label = root.findViewById(IdRes.bt_xnaxip_wqprit_fbfj_fccpw);
      pathText = root.findViewById(IdRes.bt_xnaxip_wqprit_fbfj_huuyw);
      TextViewExtended formatLabel = root.findViewById(IdRes.bt_xnaxip_wqprit_fhlraf_uetxl);
      formatSpinner = root.findViewById(IdRes.bt_xnaxip_wqprit_fhlraf_btagnhi);
      cancelButton = root.findViewById(IdRes.bt_xnaxip_wqprit_cthhexBcr);
      exportButton = root.findViewById(IdRes.bt_xnaxip_wqprit_odByn);
    }
  }

  /**
   * Params of this dialog, holding the workout ids to export. The no-argument constructor starts
   * with an empty list; the int constructor starts the list with that one id.
   */
  public static class ExportSelectionState implements Serializable {
    public List<Integer> selectedIds = new ArrayList<Integer>();

    public ExportSelectionState() {
    }

    public ExportSelectionState(int id) {
      this.selectedIds.add(id);
    }
  }
}
