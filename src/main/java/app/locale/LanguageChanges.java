/*
 * Collects language codes from an updater VersionEntry into two lists: codes from its languages go
 * into addedNames, and codes from its alternateLanguages go into removedNames.
 */
package app.locale;

import java.io.Serializable;
import java.util.ArrayList;

public class LanguageChanges implements Serializable {
    public ArrayList<String> addedNames = new ArrayList<>();
    public ArrayList<String> removedNames = new ArrayList<>();

    /**
     * Stores bare codes without country, so zh_TW becomes "zh". Repeated calls keep duplicate
     * codes.
     */
    public void addFromEntry(LanguageUpdater.VersionEntry entry) {
        if(entry.languages != null) {
            for (Language newLanguage : entry.languages)
                addedNames.add(newLanguage.code);
        }
        if(entry.alternateLanguages != null)
            for(Language rLanguage : entry.alternateLanguages)
                removedNames.add(rLanguage.code);
    }

    public boolean isEmpty() {
        return addedNames.isEmpty() && removedNames.isEmpty();
    }
}
