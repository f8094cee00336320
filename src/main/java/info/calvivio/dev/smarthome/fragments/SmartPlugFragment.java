/*
 * Lists the plugs of one group. onCreateView binds an empty list to the adapter, asks the server's
 * smartplug endpoint for the group, and fills the list when the JSON answer arrives.
 * newServerRequest builds the authenticated GET that ThermometerFragment also uses, so both
 * screens share its logging and Basic auth.
 */
package info.calvivio.dev.smarthome.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.adapters.SmartPlugAdapter;
import info.calvivio.dev.smarthome.config.SmartHomePreferences;
import info.calvivio.dev.smarthome.objects.SmartPlug;
import info.calvivio.dev.smarthome.tools.NetworkTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the plugs of one group ("smartplugs" or "led") from the home server.
 */
public class SmartPlugFragment extends Fragment {

    public static final String SMARTPLUG_URL_SUFFIX = "smartplug";
    private static final String TAG = SmartPlugFragment.class.toString();
    private static final String ARG_PLUG = "plug";

    /**
     * Only plug is stored; param2 is ignored.
     */
    public static SmartPlugFragment newInstance(String plug, String param2) {
        SmartPlugFragment fragment = new SmartPlugFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLUG, plug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_recycler_view, container, false);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list, so rows appear once the callback adds to it and
        // notifies.
        final List<SmartPlug> plugs = new ArrayList<>();
        final SmartPlugAdapter adapter = new SmartPlugAdapter(plugs);
        view.setAdapter(adapter);

        Context ctx = getActivity();
        // For the group "led" this gives "<server url>smartplug?mode=list&type=led".
        String urlRequest = SmartHomePreferences.getServerUrl(ctx) + SMARTPLUG_URL_SUFFIX + "?mode=list&type=" + getArguments().getString(ARG_PLUG);
        NetworkTools.getRequestQueue(ctx).add(newServerRequest(ctx, TAG, urlRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing or mistyped key throws JSONException and ends parsing there: the
                // devices after it are skipped and notifyDataSetChanged isn't reached.
                try {
                    JSONArray devices = response.getJSONArray("devices");
                    for (int i = 0; i < devices.length(); i++) {
                        JSONObject device = devices.getJSONObject(i);
                        plugs.add(new SmartPlug(device.getString("name"), device.getString("url"),
                                device.getString("description"), device.getBoolean("on")));
                    }
                    // One notification after all the adds redraws every row at once.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
        return view;
    }

    /**
     * A GET of the home server with the Basic auth header of the stored username and password;
     * a failure is logged under the given tag.
     */
    static JsonObjectRequest newServerRequest(final Context ctx, final String tag, String urlRequest, Response.Listener<JSONObject> listener) {
        Log.d(tag, urlRequest);
        // The body is null for a GET. The response and error listeners run on the main thread,
        // since Volley delivers there by default.
        return new JsonObjectRequest(Request.Method.GET, urlRequest, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Error: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are built on each call, so the username and password are read when
                // the request is sent. With "user" and "secret" the header is "Basic
                // dXNlcjpzZWNyZXQ=".
                HashMap<String, String> headers = new HashMap<>();
                String credentials = String.format("%s:%s", SmartHomePreferences.getServerUsername(ctx), SmartHomePreferences.getServerPassword(ctx));
                // NO_WRAP keeps a line break out of the encoded value, where it would spoil the
                // header.
                headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
    }
}
