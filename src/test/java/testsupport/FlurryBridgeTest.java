/*
 * Checks a Flurry bridge against the static fields of FlurryAgent. Setup empties its event list
 * and starts Main, and the tests then check the session key and flag and the events logged with
 * their parameter maps.
 */
package testsupport;

import com.flurry.android.FlurryAgent;
import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tests of a Flurry bridge, run against each of the three bridge classes. */
public abstract class FlurryBridgeTest {

    protected abstract void startSession(String apiKey);
    protected abstract void stopSession();
    protected abstract void logEvent(String name);
    protected abstract void logEventParams(String name, String params);

    @Before
    public void startMain() {
        FlurryAgent.events.clear();
        Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void sessionStartsWithTheKeyAndEnds() {
        startSession("FLURRY-KEY");
        assertEquals("FLURRY-KEY", FlurryAgent.apiKey);
        assertTrue(FlurryAgent.sessionActive);

        stopSession();
        assertFalse(FlurryAgent.sessionActive);
    }

    @Test
    public void eventsComeWithTheirParsedMaps() {
        logEvent("level_won");
        // Params are one string of alternating keys and values split on "|". "a|1|b|2" gives {a=1,
        // b=2}, and a trailing key with no value, as in "a|1|b", is dropped.
        logEventParams("chest_opened", "a|1|b|2");
        logEventParams("ship_sunk", "a|1|b");

        // The events list keeps call order, and an event logged without params gets an empty map,
        // not null.
        assertEquals(Arrays.asList(
                new AbstractMap.SimpleEntry<>("level_won", Collections.<String, String>emptyMap()),
                new AbstractMap.SimpleEntry<>("chest_opened", Map.of("a", "1", "b", "2")),
                new AbstractMap.SimpleEntry<>("ship_sunk", Map.of("a", "1"))), FlurryAgent.events);
    }
}
