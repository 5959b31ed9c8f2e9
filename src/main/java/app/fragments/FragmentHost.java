/*
 * Empty marker interface that BaseFragment implements.
 */
package app.fragments;

public interface FragmentHost {
}
