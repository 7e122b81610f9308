/*
 * Tests AppsFlyerManager under Robolectric with AppsFlyerLib.getInstance returning a Mockito mock,
 * so each call the manager makes can be verified without touching the library. The static mock is
 * opened before the activity is built and closed after each test.
 */
package core.mobile.sdks.appsFlyer;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.nordanix.piratesever.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

/** AppsFlyer would reach its servers at once, so its instance is a mock that sees the calls. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {

    private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
    private MockedStatic<AppsFlyerLib> appsFlyerLib;
    private Main main;

    @Before
    public void startMain() {
        // The static mock is opened before the activity is built, so any getInstance call during
        // setup also gets the mock.
        appsFlyerLib = mockStatic(AppsFlyerLib.class);
        appsFlyerLib.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @After
    public void closeMock() {
        // Closing the static mock undoes the getInstance stub, which otherwise stays in force on
        // this thread and reaches later tests.
        appsFlyerLib.close();
    }

    @Test
    public void startSessionTracksWithTheKeyAndGemPurchasesAreLogged() {
        AppsFlyerManager.startSession("DEV-KEY");
        // Tracking starts with the application, not the activity, and with the key exactly as
        // given.
        verify(appsFlyer).startTracking(main.getApplication(), "DEV-KEY");

        // The two strings are the gem quantity and the revenue; they reach the event unchanged,
        // beside the fixed content type "GEMS".
        AppsFlyerManager.purchaseGems(new String[] {"500", "3.99"});
        verify(appsFlyer).trackEvent(main, AFInAppEventType.PURCHASE, Map.<String, Object>of(
                AFInAppEventParameterName.CONTENT_TYPE, "GEMS",
                AFInAppEventParameterName.QUANTITY, "500",
                AFInAppEventParameterName.REVENUE, "3.99"));
    }
}
