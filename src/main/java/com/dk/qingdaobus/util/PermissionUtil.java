/*
 * Decides whether a permission request succeeded: an empty result array, as after a cancelled
 * request, counts as refused, and otherwise every entry must be granted.
 */
package com.dk.qingdaobus.util;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults) {
        if(grantResults.length < 1) return false;
        for (int result : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != result) {
                return false;
            }
        }
        return true;
    }

}
