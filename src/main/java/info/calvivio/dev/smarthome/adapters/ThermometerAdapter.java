/*
 * Binds a list of Thermometer objects to card rows in a RecyclerView, showing each sensor's name
 * and its temperature followed by "°C"; rows are display-only and carry no listeners.
 */
package info.calvivio.dev.smarthome.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.objects.Thermometer;

import java.util.List;

public class ThermometerAdapter extends RecyclerView.Adapter<ThermometerAdapter.ThermometerViewHolder> {

    private static final String TAG = ThermometerAdapter.class.toString();
    /**
     * Held by reference and sized on every getItemCount call, so changes the caller makes appear
     * once it notifies the adapter.
     */
    private List<Thermometer> mThermometers;

    public ThermometerAdapter(List<Thermometer> thermometers) {
        mThermometers = thermometers;
    }

    @Override
    public int getItemCount() {
        return mThermometers.size();
    }

    @Override
    public void onBindViewHolder(ThermometerViewHolder thermometerViewHolder, int i) {
        final Thermometer therm = mThermometers.get(i);
        thermometerViewHolder.vName.setText(therm.getName());
        // The number is turned into text with String.valueOf, so its digits appear exactly as that
        // conversion prints them, with the degree suffix added.
        thermometerViewHolder.vTemperature.setText(String.valueOf(therm.getTemperature()) + "°C");
    }

    @Override
    public ThermometerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_row_thermometer, viewGroup, false);

        return new ThermometerViewHolder(itemView);
    }

    /**
     * Keeps the name and temperature views found once when the card is inflated.
     */
    public static class ThermometerViewHolder extends RecyclerView.ViewHolder {

        protected TextView vName;
        protected TextView vTemperature;

        public ThermometerViewHolder(View v) {
            super(v);
            vName = v.findViewById(R.id.tvName);
            vTemperature = v.findViewById(R.id.tvTemperature);

        }
    }

}
