/*
 * Checks, under Robolectric, how the launcher activity passes Android callbacks on to registered
 * objects. Lifecycle calls and activity results go to IActivityMethodsHandler listeners and to
 * result listeners, permission answers go to the callback given with requestPermission, and work
 * queued with runOnGLThread runs on one background thread in the order it was queued. Each test
 * starts from a freshly built and fully set-up activity.
 */
package com.jalnodor.loader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nordanix.piratesever.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalnodorLoaderActivityTest {

    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void startMain() {
        // setup() takes the activity through create, start and resume, so the later controller
        // calls start from the resumed state.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @Test
    public void handlersAndListenersGetLifecycleCallsAndResults() {
        final List<String> calls = new ArrayList<>();
        main.addEventListener(new IActivityMethodsHandler() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode + " " + resultCode); }
            public void onStart() { calls.add("start"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onPause() { calls.add("pause"); }
            public void onResume() { calls.add("resume"); }
        });
        final List<String> results = new ArrayList<>();
        // The result listener records the returned intent's action, which shows that the data
        // intent reaches it unchanged.
        main.addOnActivityResultListener((requestCode, resultCode, data) -> results.add(requestCode + " " + resultCode + " " + data.getAction()));

        main.startActivityForResult(new Intent("pick"), 7);
        // The result arrives while the activity is still resumed, so it is recorded before any
        // lifecycle call.
        shadowOf(main).receiveResult(new Intent("pick"), Activity.RESULT_OK, new Intent("picked"));
        // The expected list has no entry for restart because the handler interface has no such
        // method; restart followed by resume shows up only as start then resume.
        controller.pause().stop().restart().resume().pause().stop().destroy();

        // -1 is Activity.RESULT_OK, and 7 is the request code passed to startActivityForResult.
        assertEquals(List.of("result 7 -1", "pause", "stop", "start", "resume", "pause", "stop", "destroy"), calls);
        assertEquals(List.of("7 -1 picked"), results);
    }

    @Test
    public void permissionAnswerReachesItsCallback() {
        final List<String> answers = new ArrayList<>();
        // Only the first permission and the first grant result are recorded, since one permission
        // is asked for.
        main.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, (requestCode, permissions, grantResults) ->
                answers.add(requestCode + " " + permissions[0] + " " + grantResults[0]));

        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The request code is read from what was actually sent to the system, so the answer is
        // routed back to the same request.
        int requestCode = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The callback sees request code 1 and grant result 0, which is
        // PackageManager.PERMISSION_GRANTED.
        assertEquals(Collections.singletonList("1 " + Manifest.permission.WRITE_EXTERNAL_STORAGE + " 0"), answers);
    }

    @Test
    public void runOnGLThreadRunsOffTheMainThreadInOrder() throws InterruptedException {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        // One count per queued task, so the wait ends only after all 50 have run.
        final CountDownLatch done = new CountDownLatch(50);
        for (int i = 0; i < 50; i++) {
            final int n = i;
            main.runOnGLThread(() -> {
                order.add(n);
                threads.add(Thread.currentThread());
                done.countDown();
            });
        }
        // Fails rather than hanging if the tasks have not all run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++)
            assertEquals(i, (int) order.get(i));
        // The task did not run on the test thread.
        assertNotEquals(Thread.currentThread(), threads.get(0));
        // A set of size 1 shows that every task ran on the same thread.
        assertEquals(1, new java.util.HashSet<>(threads).size());
    }
}
