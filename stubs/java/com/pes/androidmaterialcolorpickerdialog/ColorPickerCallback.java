// Stand-in for the colour-picker library com.pes.androidmaterialcolorpickerdialog, which no
// registry here serves: only the member that the app calls.
package com.pes.androidmaterialcolorpickerdialog;

public interface ColorPickerCallback {

    void onColorChosen(int color);
}
