/*
 * Loads the app's translation list with AppTranslations from a local URL and checks the result.
 * When nothing listens on the port, the list comes from a bundled asset. When a JDK HttpServer
 * serves a JSON list, that list is used, and it is served again after the server stops. load fakes
 * a connected Wi-Fi network, runs the loader's work inline and waits for the callback on the main
 * looper.
 */
package app.translations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTranslationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array so the callback lambda can store the set it receives.
     */
    private final TranslationSet[] loaded = new TranslationSet[1];
    private boolean delivered;

    private TranslationSet load(String baseUrl) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected, so the loader tries HTTP.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppTranslations translations = new AppTranslations(baseUrl, Locale.US, true);
        // The work runs inline on the calling thread, so by the time the main looper is idled only
        // the callback remains to run.
        translations.executor = Runnable::run;
        delivered = false;
        translations.load(app, set -> {
            delivered = true;
            loaded[0] = set;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delivered);
        // The set passed to the callback is also the one kept in translationSet.
        assertEquals(loaded[0], translations.translationSet);
        return loaded[0];
    }

    private static int freePort() throws Exception {
        // Port 0 yields a free port; the socket closes at once, so nothing listens there and the
        // HTTP request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void listLoadsFromTheAssetWhenHttpCannotBeReached() throws Exception {
        TranslationSet set = load("http://127.0.0.1:" + freePort() + "/");
        assertNotNull(set);
        // The asset list holds more than 30 translations.
        assertTrue(set.size() > 30);
        Translation polish = set.findTranslation(new Locale("pl", "PL"));
        assertEquals("pl", polish.getLocaleCode());
        assertTrue(polish.isComplete());
        // Brazilian Portuguese resolves to a translation whose locale keeps the country BR.
        assertEquals("BR", set.findTranslation(new Locale("pt", "BR")).getLocale().getCountry());
    }

    @Test
    public void httpListWinsAndIsServedFromTheCacheOnceTheServerIsGone() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One translation, 42.5 % done, dated 5.
        byte[] body = "{\"date\":5,\"translations\":[{\"localeName\":\"Test\",\"localeCode\":\"xx\",\"progress\":42.5,\"url\":\"/xx\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            // Only the path named by TranslationSet.appTranslationName gets 200; other paths get
            // 404 with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/" + TranslationSet.appTranslationName) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            TranslationSet set = load(baseUrl);
            assertEquals(5, set.getDate());
            assertEquals(1, set.size());
            assertEquals(42.5, set.get(0).getProgress(), 0);
            // 42.5 % progress does not count as complete.
            assertFalse(set.get(0).isComplete());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the same URL still yields date 5, so the set comes from the
        // cache and not from the asset.
        assertEquals(5, load(baseUrl).getDate());
    }
}
