/*
 * Helpers the Robolectric tests share: waiting on TaskManager's background work, reading the
 * report lines AdEventReportUtils logs, moving the main looper's clock, and checking where a view
 * was laid. One Listener object implements every load and show interface, so each adapter test can
 * read back the calls in order.
 */
package com.telsara.boot.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.adapter.digging.DiggingLoadListener;
import com.telsara.boot.ad.adapter.digging.DiggingShowListener;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconShowListener;
import com.telsara.boot.ad.adapter.nativeInters.NativeLoadListener;
import com.telsara.boot.ad.adapter.nativeInters.NativeShowListener;
import com.telsara.boot.ad.utils.CommUtils;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: waiting for the ad loads, the reported events and the clock. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Waits until every worker handed to TaskManager so far has run. */
    public static void awaitWorkers() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The wait counts on TaskManager running this worker after the ones handed to it earlier.
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                done.countDown();
            }
        });
        // A 10-second limit turns a stuck worker into a test failure instead of a hang.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("TaskManager's workers did not finish");
        }
    }

    /** The events reported so far, one line each. */
    public static List<String> reports() {
        List<String> lines = new ArrayList<>();
        // Lines come back in logging order. The tests index into this list, so they count on it
        // holding only the current test's lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdEventReportUtils.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(Duration duration) {
        // idleFor also moves the clock behind SystemClock.elapsedRealtime, which is how
        // CommUtils.isClickValid sees time pass.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets CommUtils.isClickValid's one-second window pass, so that the next tap on a close button counts.
     * Robolectric sets its clock back for each test, so the last call is first made now.
     */
    public static void letTapWindowPass() {
        // This stamps the last tap now. After the 1000 ms advance, now minus last is exactly 1000,
        // which is not under 1000, so the next call returns false and the tap counts.
        CommUtils.isClickValid();
        advance(Duration.ofSeconds(1));
    }

    /** Asserts the size, gravity and margins with which a view was laid over the decor view. */
    public static void assertPlaced(View view, int width, int height, int gravity, int... margins) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Width and height are compared as one WxH string, so a failure shows both.
        assertEquals("size", width + "x" + height, lp.width + "x" + lp.height);
        assertEquals("gravity", gravity, lp.gravity);
        // Expected margins go left, top, right, bottom.
        assertArrayEquals("margins", margins, new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
    }

    /** Stands for the host app's listeners: records each call by its name, on whatever thread. */
    public static class Listener implements NativeLoadListener, NativeShowListener, NativeIconLoadListener,
            NativeIconShowListener, DiggingLoadListener, DiggingShowListener {
        /**
         * The list is synchronized because load callbacks add to it from TaskManager's thread
         * while the test thread reads it.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onAdReady() {
            calls.add("ready");
        }

        @Override
        public void onAdFailed() {
            calls.add("failed");
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }
    }
}
