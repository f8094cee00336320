// Stand-in for the colour-picker library com.pes.androidmaterialcolorpickerdialog, which no
// registry here serves: a plain dialog built in code, with only the members that the app calls.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Three 0..255 bars for red, green and blue, starting at the given colour, and a button that
 * hands the colour to the callback and closes the dialog.
 */
public class ColorPicker extends Dialog {

    private final SeekBar[] bars = new SeekBar[3];
    private ColorPickerCallback callback;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] start = {red, green, blue};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            layout.addView(bars[i]);
        }
        Button select = new Button(activity);
        select.setText(android.R.string.ok);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onColorChosen(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
                }
                dismiss();
            }
        });
        layout.addView(select);
        setContentView(layout);
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }
}
