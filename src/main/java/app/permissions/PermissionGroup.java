/*
 * Named sets of runtime permission strings that are checked and requested together; the
 * permissions array of each group holds the strings listed after its group name.
 */
package app.permissions;

public enum PermissionGroup
{
    LOCATION("android.permission-group.LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"),
    STORAGE("android.permission-group.STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE");

    public String[] permissions;

    PermissionGroup(String name, String... permissions) {
        this.permissions = permissions;
    }

}
