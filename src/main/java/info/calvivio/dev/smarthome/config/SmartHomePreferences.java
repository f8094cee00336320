/*
 * Reads the app's settings from the default SharedPreferences for a context, with one static
 * getter per key, and each getter falls back to a built-in default when its key is absent. Server,
 * camera and printer URLs fall back to string resources, while the server username and password
 * fall back to empty strings. Nothing is cached, so each call sees the currently stored value.
 */
package info.calvivio.dev.smarthome.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import info.calvivio.dev.smarthome.R;

public class SmartHomePreferences {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getServerUrl(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_server_url", context.getString(R.string.server_default_url));
    }

    public static String getServerUsername(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_server_username", "");
    }

    public static String getServerPassword(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_server_password", "");
    }

    public static String getSelectedFirstScreen(Context context) {
        // Falls back to "smartplugs" when no start screen has been stored.
        return getSharedPreferences(context).getString("preferences_list_startscreen", "smartplugs");
    }

    public static String getCamera1Url(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_camera1_url", context.getString(R.string.camera1_default_url));
    }

    public static String getCamera2Url(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_camera2_url", context.getString(R.string.camera2_default_url));
    }

    /**
     * Rotation is stored as a string and parsed here: "90" gives 90.0f, and a value Float.valueOf
     * cannot parse throws NumberFormatException.
     */
    public static float getCamera1Rotation(Context context) {
        String rotation =  getSharedPreferences(context).getString("preferences_camera1_rotation", "90");
        return Float.valueOf(rotation);
    }

    public static float getCamera2Rotation(Context context) {
        // Same parsing as camera 1, but with no stored value the default "0" gives 0.0f.
        String rotation =  getSharedPreferences(context).getString("preferences_camera2_rotation", "0");
        return Float.valueOf(rotation);
    }
    public static String getPrinterUrl(Context context) {
        return getSharedPreferences(context).getString("preferences_edittext_printer_url", context.getString(R.string.printer_default_url));
    }
}
