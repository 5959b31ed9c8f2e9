/*
 * Wraps one AppContext reference, given at construction, in a public field.
 */
package app.dialog;

import app.tracker.control.AppContext;

public class ModelHolder {
    public ModelHolder(AppContext model) {
        this.model = model;
    }

    public AppContext model;
}
