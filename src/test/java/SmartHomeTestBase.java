/*
 * Gives each test a fresh server on loopback and stored preferences that point the app at it, plus
 * helpers to start the activity, read the shown fragment, go offline and wait for asynchronous
 * answers. startServer runs before each test and stopServer after it.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import info.calvivio.dev.smarthome.ActivitySmartHome;
import info.calvivio.dev.smarthome.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Points the app at the server stand-in on loopback: the sample data and a 32x16 other.jpg. */
public abstract class SmartHomeTestBase {

    /**
     * A new folder is made for each test and deleted afterwards, so the copied data and other.jpg
     * never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected SmartHomeServer server;
    protected ActivityController<ActivitySmartHome> controller;

    @Before
    public void startServer() throws Exception {
        Path data = folder.getRoot().toPath();
        // These paths are relative to the working directory of the test run.
        Files.copy(Paths.get("stubs/server/home.txt"), data.resolve("home.txt"));
        Files.copy(Paths.get("stubs/server/camera.jpg"), data.resolve("camera.jpg"));
        // A black 32 by 16 JPEG, whose width the picture tests check.
        ImageIO.write(new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder.getRoot(), "other.jpg"));
        // "user:secret" matches the username and password stored below, which the app sends in its
        // Basic header.
        server = new SmartHomeServer(data.resolve("home.txt"), "user:secret");
        // Port 0 lets the system choose a free port, and start returns the one it bound.
        int port = server.start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        // The URL ends in a slash because the fragments append their endpoint names directly.
        String serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
        // commit writes synchronously, so the values are stored before any activity starts.
        preferences().edit()
                .putString("preferences_edittext_server_url", serverUrl)
                .putString("preferences_edittext_server_username", "user")
                .putString("preferences_edittext_server_password", "secret")
                .putString("preferences_edittext_camera1_url", serverUrl + "camera.jpg")
                .putString("preferences_edittext_camera2_url", serverUrl + "other.jpg")
                .putString("preferences_edittext_printer_url", serverUrl + "other.jpg")
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkTools.isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected ActivitySmartHome startActivity() {
        // setup runs create, start and resume; idling then runs posted work such as fragment
        // transactions.
        controller = Robolectric.buildActivity(ActivitySmartHome.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected Fragment content() {
        // Idling first lets pending fragment transactions commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getFragmentManager().findFragmentById(R.id.content_layout);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            // Idling delivers the answers Volley posted to the main looper, and the sleep gives
            // its network threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the deadline passed first.
        assertTrue(condition.getAsBoolean());
    }
}
