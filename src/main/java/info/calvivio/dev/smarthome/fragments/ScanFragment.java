/*
 * Fetches a picture from the printer URL each time Scan is pressed and shows it in ivPicture,
 * through CameraFragment.loadImage with no rotation.
 */
package info.calvivio.dev.smarthome.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.config.SmartHomePreferences;

/**
 * Scan from printer: the Scan button fetches the scanned page at the printer URL and shows it.
 */
public class ScanFragment extends Fragment {

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        final ImageView picture = view.findViewById(R.id.ivPicture);
        view.findViewById(R.id.btnScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the preferences at click time, so a changed printer URL
                // takes effect on the next press. Each press sends a new request and replaces the
                // picture when it arrives.
                CameraFragment.loadImage(picture, SmartHomePreferences.getPrinterUrl(v.getContext()));
            }
        });
        return view;
    }
}
