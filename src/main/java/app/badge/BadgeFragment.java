/*
 * Gives a permission dialog fragment the FragmentContext helper of its host activity, which must
 * be a BaseMainActivity.
 */
package app.badge;

import app.permissions.PermissionDialogFragment;
import app.navigation.fragment.BaseMainActivity;
import app.navigation.fragment.FragmentContext;

public class BadgeFragment extends PermissionDialogFragment
{
    public FragmentContext getAppContext()
    {
        return ((BaseMainActivity) getActivity()).getHelper();
    }
}
