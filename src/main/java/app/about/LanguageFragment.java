/*
 * Shows a language picker. It fills a preference list with every language name and display name,
 * marks the removed and the newly added codes from the LanguageChanges params, and preselects the
 * locale stored in settings. The apply button compares the selected code with the stored language.
 * If they differ, it writes the new code under LANGUAGE, drops the cached translation set and
 * clears the text-to-speech locale. In either case the updater saves its version and the fragment
 * sends back a Boolean that is true only when the language changed.
 */
package app.about;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.common.task.EmptyTask;
import app.locale.Language;
import app.locale.LanguageChanges;
import app.locale.LanguageUpdater;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.BaseAppFragment.VisibilityMode;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.theme.ThemeManager;
import app.util.AppUtils;

import com.drabedex.preference.LanguageListPreference;

import java.util.Locale;

public class LanguageFragment extends BaseAppFragment<LanguageChanges, Boolean, EmptyTask>
{
	public ViewHolder viewHolder;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setProgressVisible(true);
		setVisibilityModes(new VisibilityMode[]{VisibilityMode.TABLET, VisibilityMode.PHONE});
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		ViewGroup view = (ViewGroup) inflater.inflate(LayoutRes.bt_uhtuprxq_ldegdazy_sqfnglhr, container, false);
		viewHolder = new ViewHolder(view);
		// The params must not be null, and their removedNames and addedNames must not be null
		// either, since both are dereferenced below.
		LanguageChanges languageHolder = getParams();

		final ThemeManager theme = ThemeManager.getInstance(getActivity());

		setSubtitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_asglrctnnozLjrynajv));
		setActionSubtitle(null);

		final LanguageUpdater updater = getContextHelper().getLocationRepo();
		viewHolder.languagePreference.setLanguages(Language.getAllNames(), Language.getDisplayNames(true, true));
		viewHolder.languagePreference.setTheme(theme);

		final LanguageListPreference languagePreference = viewHolder.languagePreference;
		// The array is sized to the collection, so toArray fills it in place, and an empty
		// collection gives an empty array.
		languagePreference.setUpdatedLanguageCodes(languageHolder.removedNames
				.toArray(new String[languageHolder.removedNames.size()]));
		languagePreference.setNewLanguageCodes(languageHolder.addedNames
				.toArray(new String[languageHolder.addedNames.size()]));

		Locale locale = updater.app.getSettings().generalSettings.getLocale();
		// Both parts of the stored locale are passed, so a locale made from "pt" and "BR" selects
		// ("pt", "BR").
		languagePreference.selectLanguage(locale.getLanguage(), locale.getCountry());
		viewHolder.applyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String myLanguage = updater.app.getSettings().generalSettings.getLanguage();
				final String selectedLanguage = viewHolder.languagePreference.getSelectedLanguageCode();
				// equals is called on the selected code, so a null selection throws, while a null
				// stored language counts as a change.
				boolean restartForLanguage = !selectedLanguage.equals(myLanguage);

				if(restartForLanguage){
					final LanguageUpdater languageUpdater = updater;
					// apply() updates the in-memory preferences at once and writes them to disk
					// later.
					languageUpdater.app.getSettings().generalSettings.prefs.prefs.edit().putString("LANGUAGE", selectedLanguage).apply();
					app.translations.AppTranslations.getInstance().translationSet = null;
					languageUpdater.app.getSettings().ttsSettings.setLocale((Locale) null);
				}
				// saveVersion runs whether or not the language changed, so an unchanged selection
				// still saves the version.
				updater.saveVersion();

				LanguageFragment.this.sendResult(Boolean.valueOf(restartForLanguage));
			}
		});

		viewHolder.applyButton.setTypeface(AppUtils.getRobotoRegularTypeface(getContext()), Typeface.NORMAL);
		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	public static class ViewHolder{
		public LanguageListPreference languagePreference;
		public Button applyButton;

		/**
		 * The constructor is private, so only LanguageFragment builds holders, and the views are
		 * looked up once and then reused.
		 */
		private ViewHolder(View view)
		{
			LinearLayout mainLayout;

			mainLayout = (LinearLayout) view.findViewById(IdRes.lxLusggupiSxlhttxr_ffyMurr);
			languagePreference = (LanguageListPreference) view.findViewById(IdRes.lxLusggupiSxlhttxr_fxtLuwksngh);
			applyButton = (Button) view.findViewById(IdRes.lxLusggupiSxlhttxr_vynGiTsAip);
		}
	}
}
