/*
 * Contract for reacting to a back press, returning a boolean outcome.
 */
package app.fragments;

public interface BackPressHandler {
    boolean onBackPressed();
}
