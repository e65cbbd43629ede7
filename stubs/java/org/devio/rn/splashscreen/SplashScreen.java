/*
 * Stand-in for react-native-splash-screen (the published one needs AppCompat's theme, which no
 * reachable registry serves): show() puts a plain, non-cancelable full-screen dialog over the
 * activity.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class SplashScreen {

    /**
     * This stub has no hide(), which the library offers to close the dialog.
     */
    public static void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = new View(activity);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }
}
