/*
 * Binds a list of SmartPlug objects to card rows in a RecyclerView; each row shows the plug name,
 * its URL joined with its description, and an on/off switch. Toggling the switch sends an
 * authenticated GET to the configured server, then lines the switch up with the plug state the
 * server returns. A plug whose description matches a bracketed hex colour tag also gets a
 * long-press colour picker. The picker sends the chosen colour to the server and rewrites the tag
 * in the description. Server URL and Basic-auth credentials are read from SmartHomePreferences
 * each time a request is built, and every request goes through the queue returned by NetworkTools.
 */
package info.calvivio.dev.smarthome.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.config.SmartHomePreferences;
import info.calvivio.dev.smarthome.fragments.SmartPlugFragment;
import info.calvivio.dev.smarthome.objects.SmartPlug;
import info.calvivio.dev.smarthome.tools.NetworkTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference, so changes made elsewhere show once the caller notifies
 * the adapter; each bound row changes its SmartPlug directly when the switch or colour changes.
 */
public class SmartPlugAdapter extends RecyclerView.Adapter<SmartPlugAdapter.SmartPlugViewHolder> {

    private static final String TAG = SmartPlugAdapter.class.toString();
    private List<SmartPlug> mSmartPlugs;

    public SmartPlugAdapter(List<SmartPlug> smartPlugs) {
        mSmartPlugs = smartPlugs;
    }

    @Override
    public int getItemCount() {
        return mSmartPlugs.size();
    }

    @Override
    public void onBindViewHolder(final SmartPlugViewHolder smartPlugViewHolder, int i) {
        final SmartPlug sp = mSmartPlugs.get(i);
        smartPlugViewHolder.vName.setText(sp.getName());
        // URL and description are joined with no separator, so a colour plug shows its URL
        // followed directly by its " [#RRGGBB]" tag.
        smartPlugViewHolder.vIp.setText(sp.getUrl() + sp.getDescription());
        // A recycled row drops the listener of the plug it showed before setting the new state.
        smartPlugViewHolder.vState.setOnCheckedChangeListener(null);
        // Setting the checked state while no listener is attached keeps binding from sending an
        // on/off command for a plug the user did not touch.
        smartPlugViewHolder.vState.setChecked(sp.isOn());

        // Description of the form " [#RRGGBB]..." marks a colour-capable plug
        final Pattern pattern = Pattern.compile("( \\[\\#)(\\w+)(\\]\\w*)");
        // The pattern must match the whole description: " [#FF8800]" gives group 1 " [#", group 2
        // "FF8800" and group 3 "]", while any text before the leading space makes it fail, and
        // that row gets no long-press handler.
        final Matcher m = pattern.matcher(sp.getDescription());
        // Cleared for every row so that a recycled view that showed a colour plug stops offering
        // the picker when it now shows a plain plug.
        smartPlugViewHolder.itemView.setOnLongClickListener(null);
        if(m.matches()) {
            Log.d(TAG, "COLOR: " + m.group(2));
            smartPlugViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Matching again at press time picks up a colour written back by an earlier
                    // choice, because the description may have changed since the row was bound.
                    final Matcher matcher = pattern.matcher(sp.getDescription());
                    if(matcher.matches()) {
                        Log.d(TAG, "COLOR: " + matcher.group(2));
                        // Group 2 must be six or eight hex digits for Color.parseColor, which
                        // throws IllegalArgumentException on anything else.
                        int color = Color.parseColor("#" + matcher.group(2));

                        // The picker opens on the plug's current colour split into red, green and
                        // blue; the cast needs the row to have been inflated with an Activity
                        // context.
                        ColorPicker picker = new ColorPicker((Activity) smartPlugViewHolder.itemView.getContext(), Color.red(color), Color.green(color), Color.blue(color));
                        picker.show();
                        picker.setCallback(new ColorPickerCallback() {
                            @Override
                            public void onColorChosen(@ColorInt int color) {
                                Log.d("Alpha", Integer.toString(Color.alpha(color)));
                                Log.d("Red", Integer.toString(Color.red(color)));
                                Log.d("Green", Integer.toString(Color.green(color)));
                                Log.d("Blue", Integer.toString(Color.blue(color)));

                                Log.d("Pure Hex", Integer.toHexString(color));
                                Log.d("#Hex no alpha", String.format("#%06X", (0xFFFFFF & color)));
                                Log.d("#Hex with alpha", String.format("#%08X", (0xFFFFFFFF & color)));
                                // Masking drops the alpha byte: a chosen 0xFFFF8800 becomes
                                // 0xFF8800, which %06X prints as "FF8800" for both the request and
                                // the description.
                                int rgb = 0xFFFFFF & color;

                                final Context ctx = smartPlugViewHolder.itemView.getContext();
                                if (NetworkTools.isNetworkAvailable(ctx)) {
                                    // Joins the server URL, the fragment's suffix,
                                    // "?mode=color&url=" plus the plug URL, and "&color=" plus six
                                    // uppercase hex digits.
                                    final String urlRequest = String.format("%s%s?mode=color&url=%s&color=%06X", SmartHomePreferences.getServerUrl(ctx), SmartPlugFragment.SMARTPLUG_URL_SUFFIX, sp.getUrl(), rgb);
                                    Log.d(TAG, urlRequest);
                                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlRequest, null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    Log.i(TAG, "Response: " + response.toString());
                                                    // The reply is only checked for a "device" object;
                                                    // nothing from it is written back to the plug or the
                                                    // row.
                                                    if (response != null) {
                                                        try {
                                                            response.getJSONObject("device");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e(TAG, "Error: " + error.toString());
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<>();
                                            // Credentials are read when Volley asks for headers,
                                            // giving "user:password"; with neither saved the
                                            // string is just ":".
                                            String credentials = String.format("%s:%s", SmartHomePreferences.getServerUsername(ctx), SmartHomePreferences.getServerPassword(ctx));
                                            // NO_WRAP keeps the Base64 text on one line, because a
                                            // line break would end the header value.
                                            String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                                            headers.put("Authorization", auth);
                                            return headers;
                                        }
                                    };

                                    // Adding request to request queue
                                    NetworkTools.getRequestQueue(ctx).add(req);
                                } else {
                                    Log.e(TAG, "Network error.");
                                }
                                // Runs whether or not a request was queued, so the description and
                                // label take the new colour without waiting for the server; groups
                                // 1 and 3 come from the bind-time matcher m.
                                sp.setDescription(m.group(1)+String.format("%06X", rgb)+m.group(3));
                                smartPlugViewHolder.vIp.setText(sp.getUrl() + sp.getDescription());
                            }
                        });
                    }
                    // Returning true consumes the long press even when the description no longer
                    // matches.
                    return true;
                }
            });
        }

        smartPlugViewHolder.vState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final String urlRequest;
                final Context ctx = smartPlugViewHolder.itemView.getContext();
                if (NetworkTools.isNetworkAvailable(ctx)) {
                    // Local state changes before the request is sent; the response handler below
                    // puts it back if the server reports otherwise.
                    sp.setOn(isChecked);
                    Log.i(TAG, sp.getName() + " State: " + (sp.isOn() ? "true" : "false"));
                    // Turning the switch on builds the server URL, the suffix, then
                    // "?mode=device&url=" with the plug URL and "&command=on".
                    urlRequest = SmartHomePreferences.getServerUrl(ctx) + SmartPlugFragment.SMARTPLUG_URL_SUFFIX + "?mode=device&url=" + sp.getUrl() + "&command=" + (sp.isOn() ? "on" : "off");
                    JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlRequest, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i(TAG, "Response: " + response.toString());
                                    if (response != null) {
                                        try {
                                            JSONObject device = response.getJSONObject("device");
                                            boolean remoteValue = device.getBoolean("on");
                                            // When the server's device.on differs, the model and
                                            // switch take the remote value; that setChecked fires
                                            // this listener again, which sends a command matching
                                            // the remote state.
                                            if (remoteValue != sp.isOn()) {
                                                Log.w(TAG, "State error: remote:" + remoteValue + " vs. local:" + sp.isOn());
                                                sp.setOn(remoteValue);
                                                smartPlugViewHolder.vState.setChecked(sp.isOn());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Error: " + error.toString());
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            String credentials = String.format("%s:%s", SmartHomePreferences.getServerUsername(ctx), SmartHomePreferences.getServerPassword(ctx));
                            String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                            headers.put("Authorization", auth);
                            return headers;
                        }
                    };

                    // Adding request to request queue
                    NetworkTools.getRequestQueue(ctx).add(req);
                } else {
                    Log.e(TAG, "Network error.");
                    // Offline, the switch returns to the stored state; the nested callback this
                    // fires gets that same value and sets an unchanged state, which fires nothing
                    // more, so it stops there.
                    smartPlugViewHolder.vState.setChecked(sp.isOn());
                }
            }
        });
    }

    @Override
    public SmartPlugViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_row_smartplug, viewGroup, false);

        return new SmartPlugViewHolder(itemView);
    }

    /**
     * Finds the three row views once per inflated card so that binding only sets their content.
     */
    public static class SmartPlugViewHolder extends RecyclerView.ViewHolder {

        protected TextView vName;
        protected TextView vIp;
        protected Switch vState;

        public SmartPlugViewHolder(View v) {
            super(v);
            vName = v.findViewById(R.id.tvName);
            vIp = v.findViewById(R.id.tvIp);
            vState = v.findViewById(R.id.switchState);

        }
    }

}
