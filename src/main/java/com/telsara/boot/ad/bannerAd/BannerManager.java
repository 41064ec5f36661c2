/*
 * Keeps a single banner overlaid at the top or bottom of an activity's decor view and handles its
 * load, click and close events. loadBanner first destroys any previous banner, then creates,
 * places and loads a new NVBannerView. Start, success, failure, exposure and click are reported
 * through AdEventReportUtils. A click tears the banner down. A close tears it down and, when
 * CommUtils.isAdOpen() allows, schedules a new loadBanner about a minute later on a main-looper
 * handler. destroy clears that handler, so a later loadBanner or destroy discards any reload that
 * is still pending.
 */
package com.telsara.boot.ad.bannerAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import org.trade.saturn.stark.banner.api.NVBannerEventListener;
import org.trade.saturn.stark.banner.api.NVBannerLoadListener;
import org.trade.saturn.stark.banner.api.NVBannerView;
import org.trade.saturn.stark.core.api.AdError;
import org.trade.saturn.stark.core.api.CacheAdInfo;

public class BannerManager {

    private static final String TAG = "BannerManager";
    /**
     * volatile, together with the double-checked lock in getInstance, makes sure other threads see
     * the lazily created instance fully built.
     */
    private static volatile BannerManager instance;
    private NVBannerView bannerView;
    /**
     * This handler holds only the delayed reloads posted by delayTimeShowAd.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BannerManager() {

    }

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    public void loadBanner(final Activity activity, final String adId, final String adFrom, final boolean isShowTop, final boolean isMargin) {


        // Destroying first discards the previous banner and any pending reload before a new banner
        // is made.
        destroy();
        bannerView = new NVBannerView(activity);


        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (isShowTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }

        // With isMargin the margins are all 0 dp. Otherwise the banner is inset 150 dp left and
        // right.
        if (isMargin) {
            lp.setMargins(0, DensityTool.dp2px(activity, 0.0F),
                    DensityTool.dp2px(activity, 0.0F),
                    0);
        } else {
            lp.setMargins(DensityTool.dp2px(activity, 150.0F),
                    0,
                    DensityTool.dp2px(activity, 150.0F),
                    0);
        }


        ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
        if (bannerParent != null) {
            bannerParent.removeView(bannerView);
        }
        decorView.addView(bannerView, lp);
        bannerView.setUnitId(adId);
        bannerView.setBannerLoadListener(new NVBannerLoadListener() {
            @Override
            public void onBannerLoaded() {
                LogUtils.e(TAG, "onBannerLoaded");

                AdEventReportUtils.requestSuccessBannerAd(adId, adFrom);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A blank error string is replaced with a fixed message, so the failure report
                // never carries empty text.
                String error = adError.toString();
                if (CommUtils.isEmptyStr(error)) {
                    error = "上游没有返回广告错误信息";
                }
                LogUtils.e(TAG, "onBannerFailed=" + error);

                AdEventReportUtils.requestFailBannerAd(adId, adFrom, error);
            }
        });
        bannerView.setBannerEventListener(new NVBannerEventListener() {
            @Override
            public void onBannerClicked(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerClicked");
                AdEventReportUtils.adClickBannerAd(adId, adFrom);
                // A click removes the banner without scheduling a reload. Only a close leads to
                // one.
                destroy();
            }

            @Override
            public void onBannerShow(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerShow");
                AdEventReportUtils.adExposedBannerAd(adId, adFrom);
            }

            @Override
            public void onBannerClose(CacheAdInfo cacheAdInfo) {
                LogUtils.e(TAG, "onBannerClose");
                // destroy clears the handler before the reload is scheduled, so the new reload is
                // not cancelled. For example, a close at 0 s loads the banner again at about 60 s
                // with the same activity, id, placement and margin flags, unless destroy or
                // loadBanner runs first.
                destroy();
                if (CommUtils.isAdOpen()) {
                    delayTimeShowAd(activity, adId, adFrom, isShowTop, isMargin);
                }


            }
        });
        AdEventReportUtils.requestStartBannerAd(adId, adFrom);
        bannerView.loadAd();

    }


    public void destroy() {
        // Clearing every callback and message cancels any reload from delayTimeShowAd that has not
        // run yet.
        mHandler.removeCallbacksAndMessages(null);
        if (bannerView != null) {
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null) {
                bannerParent.removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }

    }


    // Reloads the banner one minute after it was closed
    private void delayTimeShowAd(final Activity activity, final String adId, final String adFrom, final boolean isShowTop, final boolean isMargin) {

        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                // Posted to the main-looper handler, so loadBanner runs on the main thread even
                // though it is scheduled from a worker.
                mHandler.postDelayed(() -> {
                    loadBanner(activity, adId, adFrom, isShowTop, isMargin);

                }, 60000L);
            }
        });


    }

}
