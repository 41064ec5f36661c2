/*
 * Checks the singleton BannerManager against the decor view. Loading a unit twice still gives one
 * banner, and the two flags set where it is placed. It reports start, success, exposure, failure
 * and click. A closed banner returns after sixty seconds, but only while ads are on and the
 * manager has not been destroyed.
 */
package com.telsara.boot.ad.bannerAd;

import static com.telsara.boot.ad.TestSupport.advance;
import static com.telsara.boot.ad.TestSupport.assertPlaced;
import static com.telsara.boot.ad.TestSupport.awaitWorkers;
import static com.telsara.boot.ad.TestSupport.reports;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.telsara.boot.ad.utils.CommUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.trade.saturn.stark.banner.api.NVBannerView;

/** At density 2, 150 dp is 300 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    private final BannerManager manager = BannerManager.getInstance();

    @After
    public void tearDown() {
        // The manager and the ads switch are static. Each test therefore ends by destroying the
        // first and turning the second back on, or the state would carry into the next test.
        manager.destroy();
        CommUtils.setAdOpen(true);
    }

    /**
     * Only direct NVBannerView children of the decor view count as banners.
     */
    private List<NVBannerView> banners() {
        List<NVBannerView> banners = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof NVBannerView) {
                banners.add((NVBannerView) decor.getChildAt(i));
            }
        }
        return banners;
    }

    @Test
    public void loadsOneBannerAndReportsItsEvents() {
        NVBannerView.serve("banner-1", "Banner one");
        manager.loadBanner(activity, "banner-1", "home", false, false);
        // Loading the same unit again still leaves one banner.
        manager.loadBanner(activity, "banner-1", "home", false, false);

        assertEquals(1, banners().size());
        // With both flags false, the banner sits at the bottom with 300 px side margins.
        assertPlaced(banners().get(0), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM, 300, 0, 300, 0);
        assertEquals(Arrays.asList(
                "requestStart BannerAd adId=banner-1 adFrom=home",
                "requestSuccess BannerAd adId=banner-1 adFrom=home",
                "adExposed BannerAd adId=banner-1 adFrom=home"), reports().subList(0, 3));

        // Tapping the banner removes it; its click is the seventh report line.
        banners().get(0).performClick();
        assertEquals(Collections.emptyList(), banners());
        assertEquals("adClick BannerAd adId=banner-1 adFrom=home", reports().get(6));

        // With both flags true, the banner sits at the top with no margins.
        manager.loadBanner(activity, "banner-1", "home", true, true);
        assertPlaced(banners().get(0), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP, 0, 0, 0, 0);
    }

    @Test
    public void anUnbookedUnitReportsTheFailure() {
        manager.loadBanner(activity, "banner-unbooked", "home", true, false);
        assertEquals(Arrays.asList(
                "requestStart BannerAd adId=banner-unbooked adFrom=home",
                "requestFail BannerAd adId=banner-unbooked adFrom=home reason=unit banner-unbooked has no fill"),
                reports());
    }

    @Test
    public void aClosedBannerComesBackAfterAMinuteWhileAdsAreOnAndTheManagerLives() throws InterruptedException {
        NVBannerView.serve("banner-2", "Banner two");
        manager.loadBanner(activity, "banner-2", "home", false, true);
        // Child 1 of the banner is tapped to close it, with the second flag true.
        banners().get(0).getChildAt(1).performClick();
        assertEquals(Collections.emptyList(), banners());
        // Anything the close handed to TaskManager runs before the clock is moved.
        awaitWorkers();
        // After 59 s the banner is still gone; one more second brings it back, so the delay is a
        // full 60 s.
        advance(Duration.ofSeconds(59));
        assertEquals(0, banners().size());
        advance(Duration.ofSeconds(1));
        assertEquals(1, banners().size());

        banners().get(0).getChildAt(1).performClick();
        awaitWorkers();
        // After destroy, two minutes pass without a return.
        manager.destroy();
        advance(Duration.ofMinutes(2));
        assertEquals(Collections.emptyList(), banners());

        manager.loadBanner(activity, "banner-2", "home", false, true);
        // With ads switched off, a close also leads to no return.
        CommUtils.setAdOpen(false);
        banners().get(0).getChildAt(1).performClick();
        awaitWorkers();
        advance(Duration.ofMinutes(2));
        assertEquals(Collections.emptyList(), banners());
    }
}
