/*
 * Builds the game's launcher activity under Robolectric step by step, printing its class and
 * lifecycle state, then checks that it has registered itself as JalnodorLoaderActivity's static
 * instance and has reached the resumed state.
 */
package com.nordanix.piratesever;

import com.jalnodor.loader.JalnodorLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Starts the game's launcher activity under Robolectric and prints what it saw. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {

    @Test
    public void mainStartsAndSetsInstance() {
        // Only create runs here; start, resume and visible follow separately so that the state
        // after each step can be printed.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        Main main = controller.get();
        System.out.println("Main created: " + main.getClass().getName());
        controller.start().resume().visible();
        System.out.println("Main resumed: " + main.getLifecycle().getCurrentState());
        System.out.println("JalnodorLoaderActivity.instance is Main: " + (JalnodorLoaderActivity.instance == main));
        // Both the field and the getter have to return this same activity object.
        assertSame(main, JalnodorLoaderActivity.instance);
        assertSame(main, JalnodorLoaderActivity.getInstance());
        assertTrue(main.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    }
}
