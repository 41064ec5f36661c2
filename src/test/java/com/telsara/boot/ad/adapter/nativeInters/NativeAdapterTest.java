/*
 * Checks NativeAdapter on Robolectric's default screen. Loads for an empty id and an unbooked id
 * fail. A booked ad loads, and its show fills the title, description, label, button and image.
 * Taps on the container and the close button reach the listener, and destroy removes the ad. The
 * second test covers an empty image list, a blank image URL and an ad shown twice.
 */
package com.telsara.boot.ad.adapter.nativeInters;

import static com.telsara.boot.ad.TestSupport.awaitWorkers;
import static com.telsara.boot.ad.TestSupport.letTapWindowPass;
import static com.telsara.boot.ad.TestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.R;
import com.telsara.boot.ad.TestSupport.Listener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

    /**
     * Loads with its own Listener, so the caller's listener never sees ready. It then waits for
     * the worker and opens the tap window.
     */
    private NativeAdapter loaded(String adId, NativeAdData ad) throws InterruptedException {
        NativeAd.serve(adId, ad);
        NativeAdapter adapter = new NativeAdapter();
        adapter.load(adId, "home", new Listener());
        awaitWorkers();
        letTapWindowPass();
        return adapter;
    }

    @Test
    public void loadsShowsAndReportsTheAd() throws InterruptedException {
        Listener listener = new Listener();
        NativeAdapter adapter = new NativeAdapter();
        // The empty id fails without any report line, while the unbooked id logs a fail line and
        // then a start line; both answer failed.
        adapter.load("", "home", listener);
        adapter.load("native-unbooked", "home", listener);
        awaitWorkers();
        assertEquals(Arrays.asList("failed", "failed"), listener.calls);
        assertEquals(Arrays.asList(
                "requestFail NativeAd adId=native-unbooked adFrom=home reason=no ad for native-unbooked",
                "requestStart NativeAd adId=native-unbooked adFrom=home"), reports());

        NativeAd.serve("native-1", new NativeAdData("Title", "Desc", "广告", 2,
                Collections.singletonList("https://img.example/1.png")));
        // Cleared so the next check sees only this load's answer.
        listener.calls.clear();
        adapter.load("native-1", "home", listener);
        awaitWorkers();
        assertEquals(Collections.singletonList("ready"), listener.calls);
        letTapWindowPass();
        int before = decor.getChildCount();
        // Style 1 adds one view with the container at the bottom.
        adapter.showAd(activity, "native-1", "home", 1, listener);

        assertEquals(before + 1, decor.getChildCount());
        assertEquals(Gravity.BOTTOM, containerGravity());
        assertEquals("Title", text(R.id.ad_title));
        assertEquals("Desc", text(R.id.ad_desc));
        assertEquals("广告", text(R.id.iv_ad_label));
        // The button text follows the data's fourth value: 2 gives this text, and 1 gives 查看详情, as
        // in the second test.
        assertEquals("立即下载", text(R.id.ad_click_btn));
        assertEquals("https://img.example/1.png", decor.findViewById(R.id.iv_ad_subject).getTag());
        decor.findViewById(R.id.ad_container_div).performClick();
        decor.findViewById(R.id.ad_close).performClick();
        assertEquals(Arrays.asList("ready", "show", "click", "close"), listener.calls);
        List<String> events = reports();
        // The first two lines belong to the unbooked load. The rest come from this ad, with
        // success logged ahead of start.
        assertEquals(Arrays.asList(
                "requestSuccess NativeAd adId=native-1 adFrom=home",
                "requestStart NativeAd adId=native-1 adFrom=home",
                "adExposed NativeAd adId=native-1 adFrom=home",
                "adClick NativeAd adId=native-1 adFrom=home"), events.subList(2, events.size()));

        adapter.destroy();
        // The looper is run before counting, so the removal is checked after anything destroy left
        // queued.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(before, decor.getChildCount());
        assertNull(decor.findViewById(R.id.ad_title));
    }

    @Test
    public void aShownAgainAdFallsBackToThePlaceholderClosesAndOtherStylesShowNothing() throws InterruptedException {
        int before = decor.getChildCount();
        // With an empty image list and style 3, nothing is laid over the screen.
        loaded("native-2", new NativeAdData("T", "D", "M", 1, Collections.emptyList()))
                .showAd(activity, "native-2", "home", 3, new Listener());
        assertEquals(before, decor.getChildCount());

        NativeAdapter adapter = loaded("native-3", new NativeAdData("T", "D", "M", 1, Collections.singletonList("")));
        Listener listener = new Listener();
        adapter.showAd(activity, "native-3", "home", 1, listener);
        // After the second show, the container found is centred, so style 2's placement is the one
        // in the tree.
        adapter.showAd(activity, "native-3", "home", 2, listener);
        assertEquals(Gravity.CENTER, containerGravity());
        // A blank image URL leaves the placeholder's tag and the aap_ad_default drawable.
        assertEquals("sssss", decor.findViewById(R.id.iv_ad_subject).getTag());
        assertEquals("查看详情", text(R.id.ad_click_btn));
        assertEquals(R.drawable.aap_ad_default,
                shadowOf(((ImageView) decor.findViewById(R.id.iv_ad_subject)).getDrawable())
                        .getCreatedFromResId());
        decor.findViewById(R.id.ad_close).performClick();
        // Each show calls onAdShow, and one close tap gives one close. There is no ready, because
        // loaded used its own Listener.
        assertEquals(Arrays.asList("show", "show", "close"), listener.calls);
    }

    /**
     * Reads the gravity of the first ad_container_div in the tree.
     */
    private int containerGravity() {
        return ((FrameLayout.LayoutParams) decor.findViewById(R.id.ad_container_div).getLayoutParams()).gravity;
    }

    private String text(int id) {
        return ((TextView) decor.findViewById(id)).getText().toString();
    }
}
