/*
 * Checks whether runtime permissions are granted, either one at a time or as a group.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean authorizedPermission(Context context, String permission) {
        // Below Android M (API 23), permissions are granted at install time, so the check
        // short-circuits to true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    public static boolean authorizedPermissions(Context context, String[] permissions) {
        boolean authorized = true;

        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                authorized = false;
                break;
            }
        }

        return authorized;
    }

    /**
     * Follows the same rule as the array form for any Iterable, and is also true when the Iterable
     * is empty.
     */
    public static boolean authorizedPermissions(Context context, Iterable<String> permissions) {
        boolean authorized = true;

        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                authorized = false;
                break;
            }
        }

        return authorized;
    }
}
