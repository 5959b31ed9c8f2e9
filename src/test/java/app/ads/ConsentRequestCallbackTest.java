/*
 * Asks for consent information with a publisher id the test environment cannot reach. It checks
 * that ConsentRequestCallback passes exactly one answer, true, to its consumer.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentRequestCallbackTest {

    @Test
    public void anUnreachableConsentServerStillAsksForConsentOnce() {
        ConsentInformation information = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        List<Object> answers = new ArrayList<>();
        information.requestConsentInfoUpdate(new String[]{"pub-0"}, new ConsentRequestCallback(information, answers::add));
        // The callback runs only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), answers);
    }
}
