/*
 * Checks one permission on the given context and returns true only when it is PERMISSION_GRANTED.
 */
package ld;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    /** Whether the app holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
