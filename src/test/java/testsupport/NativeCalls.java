package testsupport;

import android.os.Looper;

import com.jalnodor.loader.JalnodorLoaderActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The game's native side: shadows of the native methods record their calls here. */
public final class NativeCalls {

    private static final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    private NativeCalls() {
    }

    public static void record(Object... call) {
        calls.add(call);
    }

    public static void clear() {
        calls.clear();
    }

    /** The next native call, waited for while the main looper runs what is posted to it. */
    public static Object[] next() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] call = calls.poll(20, TimeUnit.MILLISECONDS);
            if (call != null)
                return call;
        }
        throw new AssertionError("no native call");
    }

    /** Lets the GL thread and then the main looper finish what they were given. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            JalnodorLoaderActivity.instance.runOnGLThread(done::countDown);
            done.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True when no native call is waiting. */
    public static boolean none() throws InterruptedException {
        settle();
        return calls.isEmpty();
    }
}
