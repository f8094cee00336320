/*
 * Checks each screen's contents against the sample data on the local test server: the plug groups,
 * switching a plug, choosing an LED colour, rebinding an adapter row, the thermometer list and the
 * camera and scanner pictures. Answers arrive on Volley's threads, so most checks wait with
 * waitUntil.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.adapters.SmartPlugAdapter;
import info.calvivio.dev.smarthome.objects.SmartPlug;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends SmartHomeTestBase {

    /**
     * Starts the activity on the given screen and waits until the list shows that many rows. The
     * count is that of the sample group, so a wrong count times out.
     */
    private RecyclerView showList(String screen, int rows) throws InterruptedException {
        preferences().edit().putString("preferences_list_startscreen", screen).commit();
        startActivity();
        RecyclerView list = (RecyclerView) content().getView();
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachGroupShowsItsOwnPlugs() throws InterruptedException {
        RecyclerView plugs = showList("smartplugs", 2);
        assertEquals("Desk lamp", text(plugs.getChildAt(0), R.id.tvName));
        // tvIp shows the plug's url, here "plug2", and the switch reflects its on state.
        assertEquals("plug2", text(plugs.getChildAt(1), R.id.tvIp));
        assertTrue(((Switch) plugs.getChildAt(1).findViewById(R.id.switchState)).isChecked());
        RecyclerView leds = showList("led", 1);
        // For a colour-capable plug, tvIp shows the url followed by its description.
        assertEquals("led1 [#FF8800]", text(leds.getChildAt(0), R.id.tvIp));
    }

    @Test
    public void switchTurnsThePlugOnTheServer() throws InterruptedException {
        Switch state = showList("smartplugs", 2).getChildAt(0).findViewById(R.id.switchState);
        state.performClick();
        waitUntil(() -> server.plug("plug1").on);
    }

    @Test
    public void offlineTheSwitchGoesBack() throws InterruptedException {
        Switch state = showList("smartplugs", 2).getChildAt(0).findViewById(R.id.switchState);
        // The device goes offline only after the list has loaded, so the click happens without a
        // network. The switch goes back to off and the server is left unchanged.
        goOffline();
        state.performClick();
        assertFalse(state.isChecked());
        assertFalse(server.plug("plug1").on);
    }

    @Test
    public void chosenColourIsSentAndShown() throws InterruptedException {
        View row = showList("led", 1).getChildAt(0);
        row.performLongClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the picker's layout: children 0 to 2 are the red, green
        // and blue bars, and child 3 is the OK button.
        ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) bars.getChildAt(0)).setProgress(0x12);
        ((SeekBar) bars.getChildAt(2)).setProgress(0x34);
        // Green keeps 0x88 from #FF8800, so red 0x12 and blue 0x34 give #128834.
        bars.getChildAt(3).performClick();
        // The row text changes at once, but the server's copy is updated later, hence the wait.
        assertEquals("led1 [#128834]", text(row, R.id.tvIp));
        waitUntil(() -> server.plug("led1").description.equals(" [#128834]"));
    }

    @Test
    public void reboundRowLeavesItsOldPlugAlone() {
        SmartPlug led = new SmartPlug("LED", "led1", " [#FF8800]", true);
        SmartPlugAdapter adapter = new SmartPlugAdapter(Arrays.asList(led, new SmartPlug("Lamp", "plug1", "", false)));
        // A holder is built on a plain FrameLayout of a started activity with view type 0, then
        // bound to the LED and next to the plain plug.
        SmartPlugAdapter.SmartPlugViewHolder row = adapter.createViewHolder(new FrameLayout(startActivity()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Rebinding the row to the plug that is off must not switch the LED off, and the plain
        // plug gets no long-click colour picker.
        assertTrue(led.isOn());
        assertNull(shadowOf(row.itemView).getOnLongClickListener());
    }

    @Test
    public void thermometersShowNameAndDegrees() throws InterruptedException {
        RecyclerView list = showList("thermometer", 2);
        assertEquals("Living room", text(list.getChildAt(0), R.id.tvName));
        assertEquals("21.5°C", text(list.getChildAt(0), R.id.tvTemperature));
    }

    private void assertPicture(View view, int width, float rotation) throws InterruptedException {
        android.widget.ImageView image = view.findViewById(R.id.ivPicture);
        waitUntil(() -> image.getDrawable() != null);
        // The bitmap width tells which file was fetched: camera.jpg is expected 64 wide and
        // other.jpg 32.
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(rotation, image.getRotation(), 0);
    }

    @Test
    public void camerasShowTheirOwnPictureTurned() throws InterruptedException {
        // Camera2's rotation is stored as the string "180"; camera1's is not set here, and 90 is
        // expected.
        preferences().edit().putString("preferences_list_startscreen", "camera1").putString("preferences_camera2_rotation", "180").commit();
        startActivity();
        assertPicture(content().getView(), 64, 90);
        preferences().edit().putString("preferences_list_startscreen", "camera2").commit();
        startActivity();
        assertPicture(content().getView(), 32, 180);
    }

    @Test
    public void scanShowsThePrintersPicture() throws InterruptedException {
        preferences().edit().putString("preferences_list_startscreen", "printer").commit();
        startActivity();
        View scan = content().getView();
        scan.findViewById(R.id.btnScan).performClick();
        // Scan sets no rotation, so 0 is expected, and the printer URL points at other.jpg.
        assertPicture(scan, 32, 0);
    }
}
