/*
 * Reports whether the running app's package name contains either of two expected package name
 * fragments.
 */
package com.cylavel.coreradio.util;

import android.content.Context;

public class TamperingUtil {

    public static boolean checkValidity(Context context) {
        String packageName = context.getPackageName();

        return packageName.contains("com.cylavel.") || packageName.contains("com.radiosonline.");
    }
}
