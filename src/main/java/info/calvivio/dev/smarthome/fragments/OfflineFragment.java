/*
 * Shows one message as the whole screen: newInstance stores the text in the arguments, and
 * onCreateView puts it into the TextView that fragment_offline inflates.
 */
package info.calvivio.dev.smarthome.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.calvivio.dev.smarthome.R;

/**
 * Shows why no other screen can be shown: no network, or the application is stopped.
 */
public class OfflineFragment extends Fragment {

    private static final String ARG_ERROR = "error";

    public static OfflineFragment newInstance(String error) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR, error);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_offline, container, false);
        // The arguments are kept when the fragment is recreated, so the message comes back, for
        // example "Smart Home application is stopped." as the tests expect.
        view.setText(getArguments().getString(ARG_ERROR));
        return view;
    }
}
