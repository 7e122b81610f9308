/*
 * Checks a Google Analytics bridge by replacing its static tracker with a Mockito mock, capturing
 * the one hit map it sends and checking the Measurement Protocol keys in that map. A subclass
 * supplies access to the tracker field and to the bridge's static methods.
 */
package testsupport;

import com.google.android.gms.analytics.Tracker;
import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

/** Tests of a Google Analytics bridge, run against each of the three bridge classes. */
public abstract class GoogleAnalyticsBridgeTest {

    protected abstract void init(String[] info);
    protected abstract void sendPurchaseTransaction(String[] info, float price);
    protected abstract void sendCustomEvent(String[] info, int value);
    protected abstract void startSession();
    protected abstract void stopSession();
    protected abstract Tracker tracker();
    protected abstract void setTracker(Tracker tracker);
    /** Whether the bridge names Huawei's store. */
    protected abstract boolean knowsHuaweiStore();

    protected Main main;

    @Before
    public void startMain() {
        // The tracker is cleared before Main starts so that a tracker from an earlier test does
        // not carry over.
        setTracker(null);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Replaces the tracker with a mock, and returns the hit that the action sends through it. */
    protected Map<String, String> sentHit(Runnable action) {
        Tracker tracker = mock(Tracker.class);
        setTracker(tracker);
        action.run();
        @SuppressWarnings("unchecked")
        ArgumentCaptor<Map<String, String>> hit = ArgumentCaptor.forClass(Map.class);
        // verify passes only when send was called exactly once, so an action that sends no hit, or
        // several, fails here.
        verify(tracker).send(hit.capture());
        return hit.getValue();
    }

    @Test
    public void initMakesATrackerWithTheAppsNameAndVersion() {
        init(new String[] {"UA-1234-5", "Game", "3.4.2.0"});
        // init builds a real tracker, read back by key: &tid takes the first array element, &an
        // the second and &av the third.
        assertEquals("UA-1234-5", tracker().get("&tid"));
        assertEquals("Game", tracker().get("&an"));
        assertEquals("3.4.2.0", tracker().get("&av"));
    }

    @Test
    public void customEventHitCarriesCategoryActionAndValue() {
        // The info array gives the action first, then the category: "open_chest" becomes &ea and
        // "loot" becomes &ec, while the int value travels as the string "5".
        Map<String, String> hit = sentHit(() -> sendCustomEvent(new String[] {"open_chest", "loot"}, 5));
        assertEquals("event", hit.get("&t"));
        assertEquals("loot", hit.get("&ec"));
        assertEquals("open_chest", hit.get("&ea"));
        assertEquals("5", hit.get("&ev"));
    }

    private String purchaseAffiliation(String installer) {
        // The installer package recorded for the app decides the store named in &ta.
        main.getPackageManager().setInstallerPackageName(main.getPackageName(), installer);
        Map<String, String> hit = sentHit(() -> sendPurchaseTransaction(new String[] {"T-77", "gems_100", "100 gems"}, 0.99f));
        assertEquals("purchase", hit.get("&pa"));
        assertEquals("T-77", hit.get("&ti"));
        assertEquals("gems_100", hit.get("&pr1id"));
        assertEquals("100 gems", hit.get("&pr1nm"));
        // The price is compared as a number within 1e-6, because 0.99f widened to double does not
        // print as 0.99.
        assertEquals(0.99, Double.parseDouble(hit.get("&pr1pr")), 1e-6);
        return hit.get("&ta");
    }

    @Test
    public void purchaseHitCarriesProductPriceTransactionAndStore() {
        assertEquals("Google Store", purchaseAffiliation("com.android.vending"));
        assertEquals("Amazon Store", purchaseAffiliation("com.amazon.venezia"));
        assertEquals(knowsHuaweiStore() ? "Huawei Store" : "Google Store", purchaseAffiliation("com.huawei.appmarket"));
    }

    @Test
    public void sessionStartAndEndHitsAreSent() {
        assertEquals("start", sentHit(this::startSession).get("&sc"));
        assertEquals("end", sentHit(this::stopSession).get("&sc"));
    }
}
