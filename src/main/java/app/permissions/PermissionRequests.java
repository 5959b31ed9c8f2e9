package app.permissions;

/**
 * Hands out the permission request kept under a request code, made on first use.
 */
public interface PermissionRequests
{
    PermissionListener getRequest(int requestCode, PermissionGroup group);
}
