/*
 * Shows one camera picture. newInstance packs the URL and rotation into the fragment arguments,
 * and onCreateView reads them back, turns the ImageView and starts the download through loadImage.
 * The fetch runs on the shared Volley queue, and the bitmap is set on the view when it arrives, so
 * the view starts empty. ScanFragment reuses loadImage for the printer page.
 */
package info.calvivio.dev.smarthome.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.tools.NetworkTools;

/**
 * Shows the picture of a network camera, turned by the camera's rotation.
 */
public class CameraFragment extends Fragment {

    private static final String TAG = CameraFragment.class.toString();
    private static final String ARG_URL = "url";
    private static final String ARG_ROTATION = "rotation";

    public static CameraFragment newInstance(String url, float rotation) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putFloat(ARG_ROTATION, rotation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = (ImageView) inflater.inflate(R.layout.fragment_camera, container, false);
        // The rotation turns the whole ImageView, not the bitmap, so a rotation of 90 shows the
        // picture sideways.
        view.setRotation(getArguments().getFloat(ARG_ROTATION));
        loadImage(view, getArguments().getString(ARG_URL));
        return view;
    }

    /**
     * Fetches the JPEG at the url and shows it in the view; a failure is logged.
     */
    static void loadImage(final ImageView view, String url) {
        Log.d(TAG, url);
        // A max width and height of 0 make Volley decode the image at full size. RGB_565 uses two
        // bytes per pixel with no alpha, which a JPEG doesn't need.
        NetworkTools.getRequestQueue(view.getContext()).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                view.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.toString());
            }
        }));
    }
}
