/*
 * Runs a runtime permission query for reading contacts and does nothing on devices older than
 * Android 6.0.
 */
package com.selnotro.baselib.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class PermHelper {
    public static void requestCameraPerm(Context context) {
        // checkSelfPermission exists from API 23 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }
    }

}
