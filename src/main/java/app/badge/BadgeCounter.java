/*
 * Loads per-permission-group request counts from the settings prefs into a map once, at
 * construction, and answers countRequests from that map. Keys are the PermissionGroup enum names.
 */
package app.badge;

import app.permissions.PermissionGroup;
import app.permissions.PermissionRequester;
import app.settings.CacheSettings;
import app.navigation.fragment.FragmentContext;

import java.util.HashMap;
import java.util.Map;

public class BadgeCounter extends PermissionRequester
{
    public final Map<String, Integer> counts;
    public FragmentContext component;

    public BadgeCounter(FragmentContext component)
    {
        super(component);
        this.counts = component.getSettings().prefs.getIntMap(CacheSettings.CacheKeys.permissionsRequestMapKey, new HashMap<String, Integer>());
        this.component = component;
    }

    @Override
    public int countRequests(PermissionGroup permissionGroup)
    {
        // A group with no stored entry yields null here, so it is reported as zero requests.
        Integer count = counts.get(permissionGroup.name());
        if (count == null)
            return 0;
        else return count;
    }
}
