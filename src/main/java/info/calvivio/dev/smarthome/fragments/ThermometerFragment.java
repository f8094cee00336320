/*
 * Lists the thermometers. onCreateView binds an empty list to the adapter, sends an authenticated
 * GET for the thermometer endpoint through SmartPlugFragment.newServerRequest, and fills the list
 * from the "thermometers" array when the answer arrives. Each entry gives a name and a
 * temperature.
 */
package info.calvivio.dev.smarthome.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.adapters.ThermometerAdapter;
import info.calvivio.dev.smarthome.config.SmartHomePreferences;
import info.calvivio.dev.smarthome.objects.Thermometer;
import info.calvivio.dev.smarthome.tools.NetworkTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the thermometers that the home server reads.
 */
public class ThermometerFragment extends Fragment {

    public static final String THERMOMETER_URL_SUFFIX = "thermometer";
    private static final String TAG = ThermometerFragment.class.toString();

    /**
     * Both parameters are ignored, as the fragment needs no arguments.
     */
    public static ThermometerFragment newInstance(String param1, String param2) {
        return new ThermometerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_recycler_view, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and the response callback share this list; the callback fills it and then
        // notifies.
        final List<Thermometer> thermometers = new ArrayList<>();
        final ThermometerAdapter adapter = new ThermometerAdapter(thermometers);
        view.setAdapter(adapter);

        Context ctx = getActivity();
        // There is no query string: a server URL ending in a slash gives "<server
        // url>thermometer".
        String urlRequest = SmartHomePreferences.getServerUrl(ctx) + THERMOMETER_URL_SUFFIX;
        NetworkTools.getRequestQueue(ctx).add(SmartPlugFragment.newServerRequest(ctx, TAG, urlRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray list = response.getJSONArray("thermometers");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject thermometer = list.getJSONObject(i);
                        // getDouble also accepts a number sent as a string such as "21.5". A
                        // missing name or temperature throws and skips the remaining entries.
                        thermometers.add(new Thermometer(thermometer.getString("name"), thermometer.getDouble("temperature")));
                    }
                    // This is reached only when every entry parsed. Otherwise the stack trace is
                    // printed and the adapter is not told of any rows added so far.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
        return view;
    }
}
