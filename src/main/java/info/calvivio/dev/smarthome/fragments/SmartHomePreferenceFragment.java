/*
 * A settings screen built from the preferences XML, whose edits land in the default shared
 * preferences, where the next start reads them.
 */
package info.calvivio.dev.smarthome.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import info.calvivio.dev.smarthome.R;

/**
 * Edits the keys that config/SmartHomePreferences reads.
 */
public class SmartHomePreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
