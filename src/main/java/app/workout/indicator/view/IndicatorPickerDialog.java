/*
 * Lets the user pick one statistic field from a dialog list and returns it as the fragment's
 * result. onCreateDialog builds a dialog with both buttons hidden and a custom layout. Once that
 * layout is set, onCustomViewSet fills the list with one labelled item per available field, sorted
 * by label. Tapping a row sends its field and dismisses the dialog, but only while the fragment is
 * active. The adapter and item classes are inner classes because they read the fragment's
 * activity, context, params and fragment context.
 */
package app.workout.indicator.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.dialog.DialogController;
import app.common.dialog.ButtonCallback;
import app.dialog.host.DialogHost;
import app.navigation.StatField;
import app.navigation.fragment.AsyncLoaderFragment;
import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;

import com.drabedex.sportstracker.service.StepHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndicatorPickerDialog
    extends AsyncLoaderFragment<IndicatorPickerDialog.PickerState, StatField>
    implements DialogHost {

  public DialogController dialog;
  public ListView         list;

  /**
   * A tap is ignored unless the fragment reports itself active, so an inactive fragment sends no
   * result.
   */
  public static boolean canConfirm(IndicatorPickerDialog self) {
    return self.isActive();
  }

  /**
   * Any exception thrown by dismiss is printed and swallowed, so a row tap that has already sent
   * its result does not fail when closing.
   */
  public final void dismissSafely() {
    try {
      dismiss();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // params.position is used as a theme resource id, here and for the row inflater.
    dialog = new DialogController(getActivity(), params.position);

    // The fragment receives onCustomViewSet when the custom layout is attached. With both buttons
    // hidden, a row tap is the way to choose.
    dialog.viewListener = this;
    dialog.negativeVisible = false;
    dialog.positiveVisible = false;
    dialog.customLayoutRes = LayoutRes.bt_mjlqwc_agdltacok_yyby_hatlrx;
    dialog.dismissListener = new ButtonCallback() {
      @Override
      public void onResult(boolean isPositive) {
        // A negative result closes the dialog without sending anything.
        if (isPositive) {
          StatField statField = (StatField) list.getSelectedItem();
          sendResult(statField);
        }
      }
    };

    return dialog.createDialog(null);
  }

  @Override
  public void onCustomViewSet(View view) {
    list = view.findViewById(IdRes.uiln);

    StatField[] values = StatField.values();
    List<PickerItem> items = new ArrayList<>();
    for (StatField value : values) {
      // Steps are only offered when the device can count them
      if ((value != StatField.STEPS || StepHandler.isStepSensorAvailable(getContext()))) {
        items.add(new PickerItem(value));
      }
    }
    // Sorting uses PickerItem.compareTo, so rows appear in label order rather than enum order, and
    // every item needs a non-null label here.
    Collections.sort(items);

    final PickerItemAdapter adapter = new PickerItemAdapter();
    adapter.addAll(items);
    adapter.setDropDownViewResource(LayoutRes.foketuf_jglbvlky_sicsnql_hjhpgfww_bnjm);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (canConfirm(IndicatorPickerDialog.this)) {
          PickerItem item = (PickerItem) adapter.getItem(position);
          StatField selectedField = item.type;
          sendResult(selectedField);
          dismissSafely();
        }
      }
    });
  }

  /**
   * Rows are inflated with params.position applied as a theme, through a clone of the context's
   * inflater.
   */
  public class PickerItemAdapter
      extends ArrayAdapter<PickerItem> {

    public final LayoutInflater inflater;

    public PickerItemAdapter() {
      super(getActivity(), LayoutRes.bt_mjlqwc_agdltacok_iimfxk_bthd);
      ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), params.position);
      inflater = LayoutInflater.from(getContext()).cloneInContext(themedContext);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
      // A recycled row is reused as it is, and only its text is replaced. The row layout's root
      // must be a TextView, because convertView is cast to one.
      if (convertView == null) {
        convertView = inflater.inflate(LayoutRes.bt_mjlqwc_agdltacok_iimfxk_bthd, null);
      }

      PickerItem item = getItem(position);
      TextView textView = (TextView) convertView;
      textView.setText(item.label);
      return convertView;
    }
  }

  /**
   * Pairs a field with its display label. toString returns the label, and compareTo orders items
   * by it, case-sensitively through String.compareTo.
   */
  public class PickerItem
      implements Comparable<PickerItem> {

    public StatField type;
    public String    label;

    public PickerItem(StatField type) {
      this.type = type;

      FragmentContext fragmentContext = getFragmentContext();
      String res;
      // Labels are chosen by ordinal, so reordering or inserting StatField constants changes which
      // text each field gets. Ordinals 17 and 18 use the same string ids that AverageIndicator and
      // MaximumIndicator pass to their superclass. Any ordinal above 21 gets a null label.
      switch (type.ordinal()) {
        case 0:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_wzmn);
          break;
        case 1:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_wzmn_fiaiza);
          break;
        case 2:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_gzscagwj);
          break;
        case 3:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_vgend);
          break;
        case 4:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_dmeaazy_sbynh);
          break;
        case 5:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_prx_siyjd);
          break;
        case 6:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_dctrtnxj);
          break;
        case 7:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_prx_aenntgxn);
          break;
        case 8:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_frlxrby);
          break;
        case 9:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_srcn);
          break;
        case 10:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_srcn_tpjrman);
          break;
        case 11:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_srcn_fuc);
          break;
        case 12:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_jfau_kyrauhrry);
          break;
        case 13:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_jfau_iywcqhc);
          break;
        case 14:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_vkeys);
          break;
        case 15:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_dmeaazy_sbynh_bn_doee);
          break;
        case 16:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_srcn_tpjrman_ag_pfvn);
          break;
        case 17:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_wftjl_uxcqhc);
          break;
        case 18:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_wftjl_xjsoywx);
          break;
        case 19:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_prx_alwjnf);
          break;
        case 20:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_prx_dxmhezn);
          break;
        case 21:
          res = fragmentContext.getString(StringIds.bt_csduwjxgk_pzn_aenntgxn);
          break;
        default:
          res = null;
          break;
      }
      label = res;
    }

    @Override
    public String toString() {
      return label;
    }

    @Override
    public int compareTo(PickerItem o) {
      // A null label on either side throws NullPointerException, which would surface during the
      // sort in onCustomViewSet.
      return label.compareTo(o.label);
    }
  }

  /**
   * Implements Serializable so it can be stored with Java serialization. The dialog reads position
   * as a theme resource id.
   */
  public static class PickerState
      implements Serializable {

    public String key;
    public int    position;

    public PickerState(String stateKey, int position) {
      this.key = stateKey;
      this.position = position;
    }
  }
}
