/*
 * Checks Net's two ways of leaving the game, under Robolectric with a live activity. go opens a
 * URL only when the package manager resolves a view intent for it, and sendMail wraps a mailto
 * send intent in a chooser. Started activities are read back from the activity's shadow.
 */
package com.jalnodor.system;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private Main main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void goOpensAUrlOnlyWhenSomethingHandlesIt() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/game"));
        // A resolve entry is registered for this exact view intent, so the package manager finds a
        // handler for it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser);

        Net.go("https://example.com/game");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/game", started.getDataString());

        // No resolver is registered for this scheme, so go starts nothing and leaves no started
        // activity.
        Net.go("nothing-handles:this");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendMailOpensAChooserOfAMailtoIntent() {
        // The array holds the address, the subject and the body, in that order.
        Net.sendMail(new String[] {"support@example.com", "Report", "It crashed"});

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The address becomes the scheme-specific part of the mailto URI, and subject and body
        // travel as extras.
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
