/*
 * Marker with no methods; BaseAppFragment implements it.
 */
package app.navigation;

public interface Navigable {
}
