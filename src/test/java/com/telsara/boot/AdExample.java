/*
 * Control passes from the three adapters' loads to their listeners, which post each show to the UI
 * thread and count down a shared latch, while the banner manager lays its banner straight onto the
 * screen. Once the latch is down, idling the main looper runs the posted shows. The decor view's
 * added children are then walked for their placement, visible texts and image tags, and the report
 * lines come from the Robolectric log.
 */
package com.telsara.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.telsara.boot.ad.adapter.digging.DiggingAdapter;
import com.telsara.boot.ad.adapter.digging.DiggingLoadListener;
import com.telsara.boot.ad.adapter.icon.NativeIconAdapter;
import com.telsara.boot.ad.adapter.icon.NativeIconLoadListener;
import com.telsara.boot.ad.adapter.nativeInters.NativeAdapter;
import com.telsara.boot.ad.adapter.nativeInters.NativeLoadListener;
import com.telsara.boot.ad.bannerAd.BannerManager;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.trade.saturn.stark.banner.api.NVBannerView;

/**
 * The README's example: does a host app's part with Robolectric as the host. It books one ad of
 * each kind with the stand-ins, calls the library as an app would, then prints what each job put
 * on the screen and the events that were reported. Run it with: mvn -B -q test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdExample {

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAd.serve("native-demo", new NativeAdData("Summer sale", "Half price on every board game", "广告", 2,
                Arrays.asList("https://img.example/sale.png")));
        NativeAd.serve("icon-demo", new NativeAdData("Gift", "A daily gift", "广告", 1,
                Arrays.asList("https://img.example/gift.png")));
        NativeAd.serve("digging-demo", new NativeAdData("Dig", "Dig for treasure", "广告", 1,
                Arrays.asList("https://img.example/dig.png")));
        NVBannerView.serve("banner-demo", "Banner: new levels every week");
        // There is one count per adapter load, dropped on ready and on failure alike, so a failed
        // load does not hold up the wait. The banner is not counted.
        CountDownLatch loads = new CountDownLatch(3);

        // The load listeners answer on TaskManager's thread: each show is handed to the UI thread.
        NativeAdapter nativeAdapter = new NativeAdapter();
        nativeAdapter.load("native-demo", "example", new NativeLoadListener() {
            @Override
            public void onAdReady() {
                // Native style 1 with no show listener; NativeAdapterTest finds this style laid at
                // the bottom.
                activity.runOnUiThread(() -> nativeAdapter.showAd(activity, "native-demo", "example", 1, null));
                loads.countDown();
            }

            @Override
            public void onAdFailed() {
                loads.countDown();
            }
        });
        NativeIconAdapter iconAdapter = new NativeIconAdapter();
        iconAdapter.load("icon-demo", "example", new NativeIconLoadListener() {
            @Override
            public void onAdReady() {
                // Icon showAd takes the style before the alpha: style 1 at 0.9 opacity.
                activity.runOnUiThread(() -> iconAdapter.showAd(activity, "icon-demo", "example", 1, 0.9f, null));
                loads.countDown();
            }

            @Override
            public void onAdFailed() {
                loads.countDown();
            }
        });
        DiggingAdapter diggingAdapter = new DiggingAdapter();
        diggingAdapter.load("digging-demo", "example", new DiggingLoadListener() {
            @Override
            public void onAdReady() {
                // Digging showAd takes the alpha before the style, the reverse of the icon
                // adapter: alpha 1, style 1.
                activity.runOnUiThread(() -> diggingAdapter.showAd(activity, "digging-demo", "example", 1f, 1, null));
                loads.countDown();
            }

            @Override
            public void onAdFailed() {
                loads.countDown();
            }
        });
        BannerManager.getInstance().loadBanner(activity, "banner-demo", "example", false, false);
        // The await's result is ignored, so if a load never answers, printing goes ahead after 10
        // seconds with whatever is shown.
        loads.await(10, TimeUnit.SECONDS);
        // runOnUiThread called off the main thread only queues the show on the paused main looper;
        // idling it runs them.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        System.out.println("On the screen, over the activity's own content:");
        // Child 0 is skipped as the activity's own content; the ads add their views after it.
        for (int i = 1; i < decor.getChildCount(); i++) {
            View view = decor.getChildAt(i);
            // The decor view is a FrameLayout, so its children carry FrameLayout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            StringBuilder texts = new StringBuilder();
            collectTexts(view, texts);
            System.out.printf("  %s %dx%d gravity=0x%x:%s%n", view.getClass().getSimpleName(), lp.width, lp.height,
                    lp.gravity, texts);
        }
        System.out.println("Reported events:");
        // ShadowLog holds each line AdEventReportUtils logged under its tag, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdEventReportUtils.TAG)) {
            System.out.println("  " + item.msg);
        }
    }

    /**
     * Walks depth first and skips a view that is not VISIBLE together with all its children. It
     * appends each non-empty text and each tag; the adapter tests show an image view's tag holding
     * its image URL.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view.getTag() != null) {
            texts.append(" image=").append(view.getTag());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
