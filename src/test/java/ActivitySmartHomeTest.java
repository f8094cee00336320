/*
 * Drives the whole activity under Robolectric against the local test server. It checks which
 * screen the start preference picks, what each drawer entry opens, the offline and paused
 * messages, the settings and about menu items, and the back key with the drawer open. Each test
 * begins with startActivity from the base class, which builds a fresh activity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import info.calvivio.dev.smarthome.ActivitySmartHome;
import info.calvivio.dev.smarthome.BuildConfig;
import info.calvivio.dev.smarthome.R;
import info.calvivio.dev.smarthome.fragments.CameraFragment;
import info.calvivio.dev.smarthome.fragments.OfflineFragment;
import info.calvivio.dev.smarthome.fragments.ScanFragment;
import info.calvivio.dev.smarthome.fragments.SmartHomePreferenceFragment;
import info.calvivio.dev.smarthome.fragments.SmartPlugFragment;
import info.calvivio.dev.smarthome.fragments.ThermometerFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySmartHomeTest extends SmartHomeTestBase {

    /**
     * These are parallel arrays: SCREENS[i] is the stored start-screen value and FRAGMENTS[i] the
     * fragment it should show, so both camera entries map to CameraFragment. The drawer test
     * relies on the same order.
     */
    private static final String[] SCREENS = {"camera1", "camera2", "smartplugs", "led", "thermometer", "printer"};
    private static final Class<?>[] FRAGMENTS = {CameraFragment.class, CameraFragment.class, SmartPlugFragment.class,
            SmartPlugFragment.class, ThermometerFragment.class, ScanFragment.class};

    /**
     * Valid only while OfflineFragment is shown, since its view is a TextView.
     */
    private String offlineText() {
        return ((TextView) content().getView()).getText().toString();
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, so its scroll is driven here. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the slide one second of looper time, and computeScroll moves
        // the drawer on each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void startShowsTheStoredScreenAndSmartPlugsOtherwise() {
        // No start screen is stored yet, so the smart plugs screen is expected as the default.
        startActivity();
        assertTrue(content() instanceof SmartPlugFragment);
        for (int i = 0; i < SCREENS.length; i++) {
            preferences().edit().putString("preferences_list_startscreen", SCREENS[i]).commit();
            startActivity();
            // The screen name is the assertion message, naming the case that fails.
            assertEquals(SCREENS[i], FRAGMENTS[i], content().getClass());
        }
        // An unknown value falls back to the smart plugs screen.
        preferences().edit().putString("preferences_list_startscreen", "garage").commit();
        startActivity();
        assertTrue(content() instanceof SmartPlugFragment);
    }

    @Test
    public void drawerChoicesOpenTheirScreensAndCloseTheDrawer() {
        ActivitySmartHome activity = startActivity();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The items are in the same order as FRAGMENTS, so items[i] should open FRAGMENTS[i].
        int[] items = {R.id.nav_cam1, R.id.nav_cam2, R.id.nav_smartplugs, R.id.nav_led, R.id.nav_temperature, R.id.nav_printer};
        for (int i = 0; i < items.length; i++) {
            // Passing false opens the drawer at once without animation, so each pass starts with
            // it open.
            drawer.openDrawer(GravityCompat.START, false);
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(FRAGMENTS[i], content().getClass());
            // The close animates, so the looper must run before the drawer reads as closed.
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // Settings is checked outside the loop, without the drawer check.
        navigation.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        assertTrue(content() instanceof SmartHomePreferenceFragment);
    }

    @Test
    public void offlineStartAndDrawerShowTheOfflineScreen() {
        // The network is removed before the start, so the activity sees no connection from its
        // first screen.
        goOffline();
        ActivitySmartHome activity = startActivity();
        assertTrue(content() instanceof OfflineFragment);
        assertEquals("Your device cannot connect to the server", offlineText());
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // A drawer choice while offline still gives the offline screen instead of the
        // thermometers.
        navigation.getMenu().performIdentifierAction(R.id.nav_temperature, 0);
        assertTrue(content() instanceof OfflineFragment);
    }

    @Test
    public void pauseShowsTheStoppedMessage() {
        startActivity();
        // Pausing replaces the content with the stopped message.
        controller.pause();
        assertEquals("Smart Home application is stopped.", offlineText());
    }

    @Test
    public void settingsEditWhatTheAppReadsAndTheNextStartUsesIt() {
        ActivitySmartHome activity = startActivity();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SmartHomePreferenceFragment settings = (SmartHomePreferenceFragment) content();
        // Each key must be backed by a preference on the screen, and the key is the failure
        // message.
        String[] keys = {"preferences_edittext_server_url", "preferences_edittext_server_username",
                "preferences_edittext_server_password", "preferences_edittext_camera1_url", "preferences_camera1_rotation",
                "preferences_edittext_camera2_url", "preferences_camera2_rotation", "preferences_edittext_printer_url"};
        for (String key : keys) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((ListPreference) settings.findPreference("preferences_list_startscreen")).setValue("thermometer");
        startActivity();
        assertTrue(content() instanceof ThermometerFragment);
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        ActivitySmartHome activity = startActivity();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The message holds the build's version name.
        assertTrue(shadowOf(about).getMessage().toString().contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        ActivitySmartHome activity = startActivity();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }
}
