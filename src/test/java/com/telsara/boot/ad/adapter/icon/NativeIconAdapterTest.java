/*
 * Checks NativeIconAdapter: an icon view is laid over the decor view at a style-fixed place and
 * opacity, plus a second tips view for style 1 only. Taps on the icon and its close button reach
 * the listener and the report log, and destroy removes every view the adapter added.
 */
package com.telsara.boot.ad.adapter.icon;

import static com.telsara.boot.ad.TestSupport.assertPlaced;
import static com.telsara.boot.ad.TestSupport.awaitWorkers;
import static com.telsara.boot.ad.TestSupport.letTapWindowPass;
import static com.telsara.boot.ad.TestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.R;
import com.telsara.boot.ad.TestSupport.Listener;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screen is 720 x 1280 px at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NativeIconAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    private final Listener listener = new Listener();

    /**
     * Loads through the shared listener and waits for the worker, then opens the tap window so the
     * first close tap counts.
     */
    private NativeIconAdapter loaded(String adId) throws InterruptedException {
        NativeAd.serve(adId, new NativeAdData("T", "D", "广告", 1, Collections.singletonList("https://img.example/icon.png")));
        NativeIconAdapter adapter = new NativeIconAdapter();
        adapter.load(adId, "game", listener);
        awaitWorkers();
        letTapWindowPass();
        return adapter;
    }

    @Test
    public void showsTheIconWithItsTipsAndReportsItsEvents() throws InterruptedException {
        int before = decor.getChildCount();
        NativeIconAdapter earlier = loaded("icon-0");
        NativeIconAdapter adapter = loaded("icon-1");
        // Here the style comes before the alpha. The earlier adapter is shown and destroyed first,
        // so only icon-1's views are left to find.
        earlier.showAd(activity, "icon-0", "game", 2, 1f, new Listener());
        earlier.destroy();
        adapter.showAd(activity, "icon-1", "game", 1, 0.5f, listener);

        View photo = decor.findViewById(R.id.im_ad_des_photo);
        // The photo's parent is the view laid over the decor view, so its params carry the
        // placement.
        View icon = (View) photo.getParent();
        // Style 1 adds two views: the icon and the tips.
        assertEquals(before + 2, decor.getChildCount());
        assertPlaced(icon, 115, 115, Gravity.TOP | Gravity.RIGHT, 0, 0, 180, 0);
        assertEquals(0.5f, photo.getAlpha(), 0f);
        assertEquals("https://img.example/icon.png", photo.getTag());
        View tips = (View) decor.findViewById(R.id.iv_speed).getParent();
        assertPlaced(tips, 280, 280, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 120, 0, 0);
        assertEquals(View.GONE, decor.findViewById(R.id.tv_more_welfare).getVisibility());
        // getCreatedFromResId is Robolectric's record of the resource a drawable was made from.
        assertEquals(R.drawable.icon_gold_box,
                shadowOf(decor.findViewById(R.id.iv_speed).getBackground()).getCreatedFromResId());

        icon.performClick();
        decor.findViewById(R.id.im_native_close).performClick();
        // Only the ends of the list are pinned, and show only by its presence.
        assertEquals("ready", listener.calls.get(0));
        assertTrue(listener.calls.contains("show"));
        assertEquals("[click, close]", listener.calls.subList(listener.calls.size() - 2, listener.calls.size()).toString());
        assertTrue(reports().contains("adExposed NativeAd adId=icon-1 adFrom=game"));
        assertTrue(reports().contains("adClick NativeAd adId=icon-1 adFrom=game"));

        adapter.destroy();
        assertEquals(before, decor.getChildCount());
        // Destroy takes the tips view away too, not only the icon.
        assertNull(decor.findViewById(R.id.iv_speed));
    }

    @Test
    public void otherStylesPlaceTheIconAloneAsCoded() throws InterruptedException {
        int before = decor.getChildCount();
        NativeIconAdapter adapter = loaded("icon-2");
        adapter.showAd(activity, "icon-2", "game", 2, 1f, listener);
        // The first show reports exposure exactly once.
        assertEquals(1, Collections.frequency(reports(), "adExposed NativeAd adId=icon-2 adFrom=game"));
        View icon = (View) decor.findViewById(R.id.im_ad_des_photo).getParent();
        assertPlaced(icon, 115, 320, Gravity.TOP | Gravity.RIGHT, 0, 0, 115, 0);
        // Showing again with another style re-lays the same icon view, so the held reference sees
        // the new params.
        adapter.showAd(activity, "icon-2", "game", 3, 1f, listener);
        assertPlaced(icon, 234, 801, Gravity.CENTER, 0, 0, 60, 0);
        adapter.showAd(activity, "icon-2", "game", 4, 1f, listener);
        assertPlaced(icon, 481, 481, Gravity.LEFT, 60, 0, 0, 0);
        // After three shows there is still one added view: styles 2 to 4 add no tips and reuse the
        // icon.
        assertEquals(before + 1, decor.getChildCount());
        assertNull(decor.findViewById(R.id.iv_speed));
    }
}
