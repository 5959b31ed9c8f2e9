/*
 * A settings-dialog entry that edits a list of on/off choices, where each choice is stored under
 * its own SharedPreferences key. When the dialog is bound, the committed choices are copied into
 * workingChoices and shown in a multi-choice ListView, where taps toggle only the copies. Only a
 * positive close adopts the copies, writes every key, rebuilds the comma-joined summary and
 * notifies changeListener. A Choice finds its label through prefsHelper on first use and keeps it,
 * and reads its checked state from preferences if it has none yet.
 */
package com.drabedex.sportstracker.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import app.dialogs.DialogHost;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.core.tracker.ui.R;

import com.drabedex.preference.DialogPreference;

import java.util.ArrayList;
import java.util.List;

public final class MultiChoiceListPreference extends DialogPreference implements DialogHost {
    public AppContext   prefsHelper;
    public List<Choice> choices      = new ArrayList<>();
    public List<Choice> workingChoices;
    public Context      context;

    public MultiChoiceListPreference(Context context) {
        this(context, null);
    }

    public MultiChoiceListPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.yrxzjrqhli_widcop_foqtu_llgbch_lrsm);
        setOnBindDialogViewListener(this);
        dialogHelper.cancelable = false;
        prefsHelper = AppContextImpl.getInstance(context);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Edits live only in workingChoices, which onBindDialogView must have built, so a
            // negative close leaves choices and the stored values as they were.
            choices = workingChoices;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (final Choice choice : choices) {
                // checked is non-null here because both Choice constructors set it, so the
                // unboxing in putBoolean cannot fail.
                editor.putBoolean(choice.key, choice.checked);
            }
            editor.apply();
            updateSummary();

            if (changeListener != null) {
                changeListener.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    /**
     * Joins the labels of checked choices in list order; for example, A checked, B unchecked and C
     * checked gives "A, C", and nothing checked gives an empty summary.
     */
    public void updateSummary() {
        StringBuilder sb = new StringBuilder();
        for (final Choice dwChoice : choices) {
            if (dwChoice.isChecked()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(dwChoice.getLabel());
            }
        }
        setSummary(sb.toString());
    }

    @Override
    public String getSummary() {
        return summary;
    }

    /**
     * textResId is kept as valueIndex and later passed to the string resolver to build the label;
     * each add rebuilds the whole summary, which also resolves every checked label.
     */
    public void addChoice(String name, int textResId, boolean isSet) {
        choices.add(new Choice(name, textResId, isSet));
        updateSummary();
    }

    @Override
    public void onBindDialogView(View view) {
        if (choices == null) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        }

        // Fresh copies per binding, so toggles made in an abandoned dialog never reach the
        // committed list.
        workingChoices = new ArrayList<>();
        for (Choice choice : choices) {
            workingChoices.add(new Choice(choice));
        }

        final ChoiceAdapter adapter  = new ChoiceAdapter(getContext(), R.layout.vuennpxy_gzhifv_rtxg, workingChoices);
        final ListView      listView = view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Makes the ListView's own checked state match the copies before any tap.
        for (int i = 0; i < workingChoices.size(); i++) {
            listView.setItemChecked(i, workingChoices.get(i).checked);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Choice item = adapter.getItem(position);
                // The Choice is flipped first, then the ListView state and the redrawn CheckBox
                // are both set from it, so all three stay in step.
                item.checked = !item.isChecked();
                listView.setItemChecked(position, item.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    /**
     * Lets the inner Choice read the outer sharedPreferences field.
     */
    public static SharedPreferences getPreferences(MultiChoiceListPreference multiChoiceListPreference) {
        return multiChoiceListPreference.sharedPreferences;
    }

    public class ChoiceAdapter extends ArrayAdapter<Choice> {
        public ChoiceAdapter(Context context, int layoutId, List<Choice> dwChoices) {
            super(context, layoutId, dwChoices);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox view;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The row layout's root must be a CheckBox; recycled rows are cast the same way.
                view = (CheckBox) inflater.inflate(R.layout.vuennpxy_gzhifv_rtxg, parent, false);
            } else {
                view = (CheckBox) convertView;
            }
            Choice choice = getItem(position);
            view.setChecked(choice.isChecked());
            view.setText(choice.getLabel());

            int sdkVersion = Build.VERSION.SDK_INT;
            return view;
        }
    }

    /**
     * A non-static inner class, so each Choice can reach this preference's sharedPreferences,
     * prefsHelper and context.
     */
    public class Choice {
        public String  key;
        public int     valueIndex;
        public String  label;
        public Boolean checked;

        public Choice(String key, int valueIndex, boolean checked) {
            this.key = key;
            this.valueIndex = valueIndex;
            this.checked = checked;
        }

        /**
         * Takes the source's state through isChecked, so the copy holds a concrete value rather
         * than null.
         */
        public Choice(Choice choice) {
            key = choice.key;
            valueIndex = choice.valueIndex;
            label = choice.label;
            checked = choice.isChecked();
        }

        // Falls back to the stored preference value when no state was set yet
        public boolean isChecked() {
            if (checked == null) {
                checked = getPreferences(MultiChoiceListPreference.this).getBoolean(key, false);
            }
            return checked;
        }

        public String getLabel() {
            // Resolved once through prefsHelper, then cached for later summary and list rendering.
            if (label == null) {
                label = prefsHelper.getStringResolver().resolve(valueIndex, context);
            }
            return label;
        }
    }
}
