/*
 * Small Android helpers: one reports whether any network is currently active, the other returns
 * the device's ANDROID_ID secure setting.
 */
package br.com.bramevia.sentinel.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

class Utils {

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network.
        return cm.getActiveNetworkInfo() != null;
    }

    public static String deviceId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
