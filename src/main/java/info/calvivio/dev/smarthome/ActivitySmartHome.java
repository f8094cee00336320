/*
 * Hosts a navigation drawer and shows one screen at a time by swapping a fragment into
 * R.id.content_layout. The screen comes from the stored first-screen preference in onStart, from
 * drawer items, or from the options menu. Before any screen reached through onStart or the drawer
 * is opened, the network is checked, and the offline screen is shown if it is down. onPause also
 * swaps in the offline screen. Each private start helper sets the activity title and passes a new
 * fragment to setFragment, which replaces the current one.
 */
package info.calvivio.dev.smarthome;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import info.calvivio.dev.smarthome.config.SmartHomePreferences;
import info.calvivio.dev.smarthome.fragments.CameraFragment;
import info.calvivio.dev.smarthome.fragments.OfflineFragment;
import info.calvivio.dev.smarthome.fragments.ScanFragment;
import info.calvivio.dev.smarthome.fragments.SmartHomePreferenceFragment;
import info.calvivio.dev.smarthome.fragments.SmartPlugFragment;
import info.calvivio.dev.smarthome.fragments.ThermometerFragment;
import info.calvivio.dev.smarthome.tools.NetworkTools;
import info.calvivio.dev.smarthome.tools.ViewGroupUtils;

public class ActivitySmartHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate, where this activity registers itself as the drawer's item listener.
     */
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_smart_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer's open and close state to the toolbar's navigation icon, and
        // syncState then matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the offline screen replaces whatever was showing while the
        // activity is paused.
        startOfflineFragment("Smart Home application is stopped.");
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (NetworkTools.isNetworkAvailable(this)) {
            // Chooses the screen by the stored preference string, for example "printer" opens the
            // scan screen. Any string not listed falls to the default and opens the smart plug
            // screen with "smartplugs".
            switch (SmartHomePreferences.getSelectedFirstScreen(this)) {
                case "camera1":
                    startCamera1Fragment();
                    break;
                case "camera2":
                    startCamera2Fragment();
                    break;
                case "smartplugs":
                    startSmartPlugFragment("smartplugs");
                    break;
                case "led":
                    startSmartPlugFragment("led");
                    break;
                case "thermometer":
                    startThermometerFragment();
                    break;
                case "printer":
                    startScanFragment();
                    break;
                default:
                    startSmartPlugFragment("smartplugs");
                    break;
            }
        } else {
            startOfflineFragment("Your device cannot connect to the server");
        }

    }

    /**
     * Back first closes an open drawer. Otherwise the activity handles it, and since no fragment
     * is put on a back stack, this does not return to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_smart_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens the preferences screen without the network check that drawer
        // items go through.
        if (id == R.id.action_settings) {
            startPreferencesFragment();
            return true;
        } else if (id == R.id.action_about) {
            ViewGroupUtils.getAboutDialog(this).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The network is checked on every selection. When it is down, the offline screen is shown
        // whatever item was chosen, including the manage item that opens preferences.
        if (NetworkTools.isNetworkAvailable(this)) {
            if (id == R.id.nav_cam1) {
                startCamera1Fragment();
            } else if (id == R.id.nav_cam2) {
                startCamera2Fragment();
            } else if (id == R.id.nav_smartplugs) {
                startSmartPlugFragment("smartplugs");
            } else if (id == R.id.nav_led) {
                startSmartPlugFragment("led");
            } else if (id == R.id.nav_manage) {
                startPreferencesFragment();
            } else if (id == R.id.nav_temperature) {
                startThermometerFragment();
            } else if (id == R.id.nav_printer) {
                startScanFragment();
            }
        } else {
            startOfflineFragment("Your device cannot connect to the server");
        }
        // The drawer is closed in both branches, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void startCamera1Fragment() {
        setTitle("D-Link DCS-933L");
        setFragment(CameraFragment.newInstance(SmartHomePreferences.getCamera1Url(this),
                SmartHomePreferences.getCamera1Rotation(this)));
    }

    private void startCamera2Fragment() {
        setTitle("D-Link DCS-932L");
        setFragment(CameraFragment.newInstance(SmartHomePreferences.getCamera2Url(this),
                SmartHomePreferences.getCamera2Rotation(this)));
    }

    private void startPreferencesFragment() {
        setTitle("Smart Home Preferences");
        setFragment(new SmartHomePreferenceFragment());
    }

    private void startThermometerFragment() {
        setTitle("Smart Temperature");
        // Both arguments are empty strings, so the thermometer screen gets no extra parameters.
        setFragment(ThermometerFragment.newInstance("", ""));
    }

    private void startScanFragment() {
        setTitle("Scan from Printer");
        setFragment(ScanFragment.newInstance());
    }

    /**
     * The plug value is "smartplugs" or "led" at every call site shown, and it is passed as the
     * first argument with an empty second one.
     */
    private void startSmartPlugFragment(String plug) {
        setTitle("Smart Plug Control");
        setFragment(SmartPlugFragment.newInstance(plug, ""));
    }

    private void startOfflineFragment(String error) {
        setTitle("Device is offline");
        setFragment(OfflineFragment.newInstance(error));
    }

    /**
     * The replace removes any fragment already in content_layout. The transaction is committed
     * without addToBackStack, so earlier screens are not kept for back navigation.
     */
    protected void setFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, newFragment);
        transaction.commit();
    }
}
