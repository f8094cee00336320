package info.calvivio.dev.smarthome.tools;

import android.app.Activity;
import android.app.AlertDialog;

import info.calvivio.dev.smarthome.BuildConfig;
import info.calvivio.dev.smarthome.R;

public class ViewGroupUtils {

    /**
     * A dialog naming the app and its version; the caller shows it.
     */
    public static AlertDialog getAboutDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + BuildConfig.VERSION_NAME)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
