/*
 * BaseModule constructed with module type 2; it adds no state or behaviour.
 */
package app.sync.module;

import app.settings.SettingsManager;

public class TypedModule extends BaseModule {


	public TypedModule(SettingsManager session) {
		super(session, 2);
	}
}
