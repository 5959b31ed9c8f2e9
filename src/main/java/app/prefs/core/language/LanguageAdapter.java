/*
 * Backs a single-choice list of languages with two parallel arrays. getCount uses the codes while
 * getItem and getView index the names, so both arrays need the same length. selectedIndex is the
 * only selection state. selectLanguage and row taps both set it and call notifyDataSetChanged, so
 * every visible row redraws its check mark. The new and updated code lists are matched by exact
 * string each time a row is bound.
 */
package app.prefs.core.language;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.drabedex.preference.PreferenceLayouts;

import java.util.Arrays;

/**
 * The languages as single-choice rows: languageNames shown, languageCodes (locale tags such as
 * "pt_BR") at the same indexes. A tap selects a row. New languages show in bold, updated ones in
 * italics.
 */
public class LanguageAdapter extends BaseAdapter {
    public final String[] languageCodes;
    public final String[] languageNames;
    public final Context context;
    /**
     * Starts at 0, so the first row shows as checked until a language is selected.
     */
    public int selectedIndex;
    /**
     * Empty lists leave every row in normal style. The code also accepts null here.
     */
    public String[] newLanguageCodes = new String[0];
    public String[] updatedLanguageCodes = new String[0];

    public LanguageAdapter(String[] languageCodes, String[] languageNames, Context context) {
        this.languageCodes = languageCodes;
        this.languageNames = languageNames;
        this.context = context;
    }

    /**
     * Selects the row of language_country, or else of the language alone; with neither the
     * selection stays.
     */
    public void selectLanguage(String language, String country) {
        // For example, ("pt", "BR") looks for "pt_BR" first and then for "pt" alone.
        int index = Arrays.asList(languageCodes).indexOf(language + "_" + country);
        if (index < 0) {
            index = Arrays.asList(languageCodes).indexOf(language);
        }
        if (index >= 0) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return languageCodes.length;
    }

    @Override
    public Object getItem(int position) {
        return languageNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated. Either way the row's root
        // must be a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(PreferenceLayouts.preference_simple_list_item_single_choice, parent, false));
        view.setText(languageNames[position]);
        view.setChecked(position == selectedIndex);
        String code = languageCodes[position];
        int style = Typeface.NORMAL;
        // A code found in both lists is shown bold, because new is checked first.
        if (newLanguageCodes != null && Arrays.asList(newLanguageCodes).contains(code)) {
            style = Typeface.BOLD;
        } else if (updatedLanguageCodes != null && Arrays.asList(updatedLanguageCodes).contains(code)) {
            style = Typeface.ITALIC;
        }
        // NORMAL is set explicitly, so a recycled row loses the bold or italics of its previous
        // language.
        view.setTypeface(null, style);
        // A new listener is set on each bind because a recycled view may now stand for another
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap changes only the adapter's selection. Nothing outside it is told.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
