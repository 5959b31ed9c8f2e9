/*
 * Tests the app's BillingClient wrapper against the store library's BillingClient, whose static
 * OWNED list holds the purchases the store reports. connect builds an activity and creates the
 * wrapper with a public key. Its listener logs each callback into events and owned. connect then
 * drains the main looper so the connection and the first purchase query finish before any check.
 * OWNED is cleared after every test so purchases do not carry into the next one.
 */
package app.billing.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.sku.SkuItem;

@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {

    private static final String PRO = "bkn_iieukpwAdv_v2";
    private final List<String> events = new ArrayList<>();
    private final List<List<Purchase>> owned = new ArrayList<>();

    private BillingClient connect(String key) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient billing = new BillingClient(activity, key, new BillingClient.Listener() {
            public void onItemError(String sku, int code) { events.add("error " + sku + " " + code); }
            public void onPurchasesUpdated(List<Purchase> purchases) { owned.add(purchases); }
            public void onStart() { events.add("start"); }
            public void onFailure(int code) { events.add("failure " + code); }
        });
        idle();
        return billing;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearStore() {
        com.android.billingclient.api.BillingClient.OWNED.clear();
    }

    @Test
    public void productsAreListedAndAPurchaseIsAnsweredUnpaid() {
        BillingClient billing = connect("");
        // Connecting logs start once, and the first purchase update reports nothing owned.
        assertEquals(Arrays.asList("start"), events);
        assertTrue(owned.get(0).isEmpty());

        List<SkuItem> rows = new ArrayList<>();
        // Three ids are requested, but only the two known products come back, so the unknown id
        // yields no row.
        billing.querySkuDetails("inapp", Arrays.asList(PRO, "bkn_iozuci1", "unknown"), (result, list) -> {
            for (SkuDetails details : list)
                rows.add(new SkuItem(details, 1, "inapp"));
        });
        idle();
        assertEquals(2, rows.size());
        assertEquals(PRO, rows.get(0).sku);
        assertTrue(rows.get(0).title.startsWith("cx:"));
        assertTrue(rows.get(0).priceAmountMicros > 0);
        assertTrue(rows.get(0).compareTo(rows.get(1)) < 0);

        billing.launchPurchase(PRO, "inapp");
        idle();
        // Launching a purchase here produces an item error with code 1 for PRO. No token is
        // recorded and no further purchase update is sent.
        assertEquals("error " + PRO + " 1", events.get(1));
        assertNull(billing.getPurchaseToken(PRO));
        assertEquals(1, owned.size());
    }

    @Test
    public void onlyPurchasesSignedWithTheAppKeyCountAsOwned() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"productId\":\"" + PRO + "\",\"purchaseToken\":\"t1\"}";
        // Signs the UTF-8 bytes of the purchase JSON with SHA1withRSA. The signature and the
        // public key are both encoded as Base64 without line wraps.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        com.android.billingclient.api.BillingClient.OWNED.add(new Purchase(json, signature));
        // The second purchase reuses the first signature over JSON carrying token t2, so its
        // signature does not match its data.
        com.android.billingclient.api.BillingClient.OWNED.add(new Purchase(json.replace("t1", "t2"), signature));

        BillingClient billing = connect(key);
        // Only the purchase whose signature verifies against the key is reported, and its token,
        // t1, is recorded for PRO.
        assertEquals(1, owned.get(0).size());
        assertEquals("t1", billing.getPurchaseToken(PRO));

        owned.clear();
        // With an empty key, even the correctly signed purchase is not reported as owned.
        connect("");
        assertTrue(owned.get(0).isEmpty());
    }
}
