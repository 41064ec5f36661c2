/*
 * Checks DiggingAdapter end to end: a load answers ready, a show lays one container over the decor
 * view at a size and place fixed by the style, and taps reach both the listener and the report
 * log. Destroy must take the view away again, and a style with no placement shows nothing.
 */
package com.telsara.boot.ad.adapter.digging;

import static com.telsara.boot.ad.TestSupport.assertPlaced;
import static com.telsara.boot.ad.TestSupport.awaitWorkers;
import static com.telsara.boot.ad.TestSupport.letTapWindowPass;
import static com.telsara.boot.ad.TestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.R;
import com.telsara.boot.ad.TestSupport.Listener;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screen is 720 x 1280 px at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiggingAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    private final Listener listener = new Listener();

    /**
     * Books data for the id, loads it through the shared listener and waits for the worker, so
     * ready has arrived before showAd. It also opens the tap window, so the first close tap
     * counts.
     */
    private DiggingAdapter loaded(String adId) throws InterruptedException {
        NativeAd.serve(adId, new NativeAdData("T", "D", "广告", 1, Collections.singletonList("https://img.example/dig.png")));
        DiggingAdapter adapter = new DiggingAdapter();
        adapter.load(adId, "dig", listener);
        awaitWorkers();
        letTapWindowPass();
        return adapter;
    }

    @Test
    public void showsTheAdAndReportsItsEvents() throws InterruptedException {
        int before = decor.getChildCount();
        DiggingAdapter earlier = loaded("dig-0");
        DiggingAdapter adapter = loaded("dig-1");
        // Another adapter is shown and destroyed first, leaving only dig-1's views to find; its
        // own Listener keeps its show out of listener.calls.
        earlier.showAd(activity, "dig-0", "dig", 1f, 2, new Listener());
        earlier.destroy();
        adapter.showAd(activity, "dig-1", "dig", 0.8f, 1, listener);

        View ad = decor.findViewById(R.id.native_ad_container);
        assertPlaced(ad, 144, 640, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 512, 0, 0);
        assertEquals(0.8f, decor.findViewById(R.id.iv_ad_subject).getAlpha(), 0f);
        assertEquals("广告", ((TextView) decor.findViewById(R.id.iv_ad_label)).getText().toString());
        ad.performClick();
        decor.findViewById(R.id.ad_close).performClick();
        // There are two readies because both loads used the shared listener; show, click and close
        // come only from dig-1.
        assertEquals(Arrays.asList("ready", "ready", "show", "click", "close"), listener.calls);
        // Indexes 5 and 6 skip the two loads' four lines (success and start each) and dig-0's
        // exposure.
        assertEquals(Arrays.asList("adExposed NativeAd adId=dig-1 adFrom=dig", "adClick NativeAd adId=dig-1 adFrom=dig"),
                reports().subList(5, 7));

        adapter.destroy();
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void otherStylesPlaceTheAdAsCoded() throws InterruptedException {
        DiggingAdapter adapter = loaded("dig-2");
        // Each row gives the style, width, height and gravity, then the left, top, right and
        // bottom margins in px.
        int[][] placements = {
                {2, 144, 288, Gravity.RIGHT | Gravity.TOP, 0, 128, 0, 0},
                {3, 720, 256, Gravity.TOP, 0, 115, 0, 0},
                {4, 144, 1280, Gravity.RIGHT, 0, 192, 0, 192},
                {5, 288, 512, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 14, 0},
                {6, 288, 288, Gravity.RIGHT | Gravity.TOP, 0, 256, 0, 0},
                {7, 288, 512, Gravity.LEFT | Gravity.BOTTOM, 64, 0, 0, 128},
        };
        for (int[] p : placements) {
            // One loaded adapter is reused for every style; findViewById takes the first container
            // it meets.
            adapter.showAd(activity, "dig-2", "dig", 1f, p[0], listener);
            assertPlaced(decor.findViewById(R.id.native_ad_container), p[1], p[2], p[3], p[4], p[5], p[6], p[7]);
        }
        // Style 8 has no placement. Nothing is found afterwards, so the view from style 7 is gone
        // as well.
        adapter.showAd(activity, "dig-2", "dig", 1f, 8, listener);
        assertNull(decor.findViewById(R.id.native_ad_container));
    }
}
