/*
 * Request handle type whose nested callback reports a group's grant result.
 */
package app.permissions;

public interface PermissionListener
{
    interface PermissionResultCallback
    {
        void onPermissionResult(PermissionGroup group, boolean granted);
    }
}
