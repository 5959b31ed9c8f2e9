/*
 * Lets the user pick one KeyValue from entries in a single-choice list dialog. selectEntry is the
 * shared path that sets selectedEntry and the summary and, for user picks only, saves to storage
 * and notifies listeners; the programmatic setters call it with notify false. setPreference loads
 * the stored value and matches it against entries, so entries must be set first. The dialog can't
 * be cancelled; tapping a row selects, dismisses and calls onDialogClosed(true).
 */
package com.drabedex.preference.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.preference.R;
import app.core.preference.adapter.ChoiceAdapter;
import app.preference.types.KeyValue;
import app.preference.types.SharedPreference;
import app.preference.types.TitledPreferenceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPreferenceView<V> extends TitledPreferenceView<V> {
    public List<KeyValue<V>>   entries       = new ArrayList<KeyValue<V>>();
    /**
     * Null until something is selected; getSelectedValue and selectEntry dereference it and throw
     * if it is still null.
     */
    public KeyValue<V>         selectedEntry;
    public String              summarySuffix;
    public SharedPreference<V> storage;

    public ListPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_list);
        // Neither a cancel nor a touch outside closes the dialog; picking a row closes it through
        // settings.dialog.dismiss().
        settings.cancelable = false;
        settings.canceledOnTouchOutside = false;

    }

    public final void selectEntry(KeyValue<V> entry, boolean notify) {
        selectedEntry = entry;
        // With name "Daily" and suffix "Resets at midnight" the summary becomes "Daily", a blank
        // line, then "Resets at midnight".
        if (!TextUtils.isEmpty(summarySuffix))
            setSummary(selectedEntry.name + "\n\n" + summarySuffix);
        else
            setSummary(selectedEntry.name);

        if(notify) {
            // Storage is written before listeners run, so a listener that reads the stored
            // preference sees the new value.
            if (storage != null)
                storage.save(getContext(), selectedEntry.value);

            notifyValueChanged(selectedEntry.value);
        }
    }

    public V getSelectedValue() {
        return selectedEntry.value;
    }

    public void setEntries(List<KeyValue<V>> entries) {
        this.entries = entries;
    }

    public void setEntries(KeyValue<V>... entries) {
        setEntries(Arrays.asList(entries));
    }

    @Override
    public void onBindDialogView(View view) {
        ChoiceAdapter choiceAdapter = new ChoiceAdapter<KeyValue<V>>(
                getContext(),
                R.layout.preference_simple_list_item_single_choice_material,
                entries.toArray(new KeyValue[entries.size()]));

        // indexOf uses KeyValue.equals; if selectedEntry is null or absent this is -1 and no row
        // is checked.
        int checkIndex = entries.indexOf(selectedEntry);
        choiceAdapter.selectedPosition = checkIndex;

        ListView listView = (ListView) view.findViewById(android.R.id.list);

        listView.setAdapter(choiceAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(checkIndex, true);
        listView.setSelection(checkIndex);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectEntry(entries.get(position), true);
                // Dismisses the dialog directly, since cancel and outside touches are disabled in
                // the constructor.
                settings.dialog.dismiss();
                onDialogClosed(true);
            }
        });

        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

    }

    public void setPreference(SharedPreference<V> preference)
    {
        this.storage = preference;

        // With no entries yet nothing is loaded and only storage is kept, so a later setEntries
        // won't pick up the stored value on its own.
        if(!entries.isEmpty()){
            V pref = preference.load(getContext());
            setSelectedValue(pref);
        }
    }

    public void setSelectedEntry(KeyValue<V> entry) {
        selectEntry(entry, false);
    }

    /**
     * The first entry whose value equals the argument is chosen; with no match the previous
     * selection stays. A null value in an entry throws here.
     */
    public void setSelectedValue(V value) {
        for(KeyValue<V> item : entries)
        {
            if(item.value.equals(value)) {
                setSelectedEntry(item);
                break;
            }
        }
    }

    public void setSelectedValueIndex(int position) {
        // Out-of-range positions, including -1, are ignored.
        if(position>=0 && position<entries.size())
            selectEntry(entries.get(position), false);
    }
}
