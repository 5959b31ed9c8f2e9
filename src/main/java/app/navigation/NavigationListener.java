/*
 * Two callbacks the host activity implements; BaseAppFragment.applyVisibility picks one.
 */
package app.navigation;

public interface NavigationListener {
  void showPhone();

  void showTablet();
}
