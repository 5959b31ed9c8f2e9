/*
 * Serves a fixed version.json from a JDK HttpServer bound to port 0, so the system picks a free
 * port. It points UpdateChecker.URL_KEY at that server and starts the app. The start-up check must
 * then show a new-version dialog built from the JSON, and its positive button must open the store
 * page for the app's package.
 */
package app.about;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.common.update.UpdateChecker;
import app.main.User;
import app.strings.IdRes;

import com.drabedex.sportstracker.free.FreeMainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start asks the update server (here one on this machine, named by the setting update_check_url). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;

    @After
    public void release() {
        User.finish();
        // Stops the server with no delay so its port is freed before the next test.
        server.stop(0);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAtStartAndOpensTheStore() throws Exception {
        byte[] version = "{\"versionCode\":7,\"version\":\"2.4\",\"changes\":\"Faster maps\"}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/version.json", exchange -> {
            // The exact body length goes out with the headers, and sendResponseHeaders must come
            // before the body is written.
            exchange.sendResponseHeaders(200, version.length);
            exchange.getResponseBody().write(version);
            exchange.close();
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(UpdateChecker.URL_KEY, "http://localhost:" + server.getAddress().getPort() + "/").commit();

        FreeMainActivity a = User.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New app version available", ((TextView) dialog.findViewById(IdRes.drabedexDialog_alertTitle)).getText().toString());
        // The current version, 1.0, comes from the app under test. The new version and the changes
        // line come from the served JSON.
        assertEquals("Current app version: 1.0\nNew app version: 2.4\nFaster maps", ((TextView) dialog.findViewById(IdRes.drabedexDialog_message)).getText().toString());
        User.clickDialog(IdRes.drabedexDialog_btnPositive);   // Go to market
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
