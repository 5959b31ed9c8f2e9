/*
 * Base for modules that hold a SettingsManager, its prefs store and an integer type supplied by
 * the subclass.
 */
package app.sync.module;

import app.prefs.PreferenceStore;
import app.settings.SettingsManager;

public abstract class BaseModule {
	public SettingsManager session;
	public final PreferenceStore settings;
	public int moduleType;

	public BaseModule(SettingsManager session, int moduleType) {
		super();
		this.session = session;
		this.settings = session.prefs;
		this.moduleType = moduleType;
	}
}
