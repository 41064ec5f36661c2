/*
 * Loads one native ad in the background and, on request, floats it over an activity's window.
 * load() creates a NativeAd on a TaskManager worker and keeps the returned NativeAdData. showAd()
 * goes ahead only once both are set. setContentView() then attaches one reused inflated layout to
 * the decor view, sized and placed by a style number. bindView() fills in the image and label and
 * registers the view for click and exposure tracking. Every stage reports to AdEventReportUtils
 * and to the caller's listener, and destroy() releases the ad and detaches the view.
 */
package com.telsara.boot.ad.adapter.digging;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.R;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class DiggingAdapter {
    private static final String TAG = "DiggingAdapter";
    /**
     * Created on the worker thread in load(). showAd() needs it non-null, and destroy() releases
     * and clears it.
     */
    private NativeAd mNativeAd;
    /**
     * Set only by a load callback that returns non-null data. bindView() reads the image list and
     * ad mark from it.
     */
    private NativeAdData mNativeAdData;
    /**
     * Inflated once and reused across showAd() calls. setContentView() detaches it from any
     * earlier parent before adding it again, because a view may have only one parent.
     */
    private View convertView;

    /**
     * A null or empty adId fails at once on the calling thread and reports no request event.
     * Otherwise the request runs on a worker, and the result arrives later through loadListener.
     */
    public void load(String adId, String adFrom, DiggingLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                try {
                    mNativeAd = new NativeAd();
                    mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess(NativeAdData nativeAdData) {
                            LogUtils.e(TAG, "onAdLoadSuccess");
                            // A success callback with null data still counts as a request success
                            // in the report, but the caller gets onAdFailed().
                            if (nativeAdData != null) {
                                mNativeAdData = nativeAdData;
                                if (loadListener != null) {
                                    loadListener.onAdReady();
                                }
                            } else if (loadListener != null) {
                                loadListener.onAdFailed();
                            }
                            AdEventReportUtils.requestSuccessNativeAd(adId, adFrom);
                        }

                        @Override
                        public void onAdLoadFailed(int errorCode, String errorMsg) {
                            LogUtils.e(TAG, "onAdLoadFailed====" + errorCode + errorMsg);
                            if (loadListener != null) {
                                loadListener.onAdFailed();
                            }
                            AdEventReportUtils.requestFailNativeAd(adId, adFrom, errorMsg);
                        }
                    });
                    // Reached only if creating the ad and calling load() did not throw; otherwise
                    // the catch reports a failure in place of a start event.
                    AdEventReportUtils.requestStartNativeAd(adId, adFrom);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "onAdLoadFailed====");
                    if (loadListener != null) {
                        loadListener.onAdFailed();
                    }
                    AdEventReportUtils.requestFailNativeAd(adId, adFrom, "onAdLoadFailed new NativeAd");
                }
            }
        });
    }

    /**
     * Does nothing, and does not call showListener, unless a load has succeeded and destroy() has
     * not run since. alpha applies to the ad image only, and mStyle picks the layout in
     * setContentView().
     */
    public void showAd(Activity activity, String adId, String adFrom, float alpha, int mStyle, DiggingShowListener showListener) {
        if (activity == null || mNativeAd == null || mNativeAdData == null) {
            return;
        }
        bindView(activity, adId, adFrom, alpha, mStyle, showListener);
    }

    /**
     * Sizes are fractions of the screen in pixels. For example, on a 1080 by 1920 screen style 1
     * gives a 216 by 960 view at the right, vertically centred, with a 768 top margin. Style 2
     * takes its height from the width: 0.4 times 1080 = 432. Styles outside 1 to 7 fall to
     * default, which leaves the view inflated but not attached.
     */
    private void setContentView(Activity mActivity, int mStyle) {
        // The cast lets FrameLayout.LayoutParams carry gravity and margins for the overlay. A
        // decor view of another type would throw ClassCastException here.
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        int viewWidth = 0;
        int viewHeight = 0;
        int screenHeight = DensityTool.getScresHeight(mActivity);
        int screenWidth = DensityTool.getScressWidth(mActivity);
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.aap_luch_draw_digging_ad_layout, null);
        }
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if (parent != null) {
            parent.removeView(convertView);
        }
        switch (mStyle) {
            case 1:
                viewWidth = (int) (screenWidth * 0.2F);
                viewHeight = (int) (screenHeight * 0.5F);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                layoutParams1.setMargins(0, (int) (screenHeight * 0.4F), 0, 0);
                decorView.addView(convertView, layoutParams1);
                break;
            case 2:
                viewWidth = (int) (screenWidth * 0.2F);
                viewHeight = (int) (screenWidth * 0.4F);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams2.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParams2.setMargins(0, (int) (screenHeight * 0.1F), 0, 0);
                decorView.addView(convertView, layoutParams2);
                break;
            case 3:
                viewWidth = screenWidth;
                viewHeight = (int) (screenHeight * 0.2F);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams3.gravity = Gravity.TOP;
                layoutParams3.setMargins(0, (int) (screenHeight * 0.09F), 0, 0);
                decorView.addView(convertView, layoutParams3);
                break;
            case 4:
                viewWidth = (int) (screenWidth * 0.2F);
                viewHeight = screenHeight;
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams4.gravity = Gravity.RIGHT;
                layoutParams4.setMargins(0, (int) (screenHeight * 0.15F), 0, (int) (screenHeight * 0.15F));
                decorView.addView(convertView, layoutParams4);
                break;
            case 5:
                viewWidth = (int) (screenWidth * 0.4F);
                viewHeight = (int) (screenHeight * 0.4F);
                FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams5.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                layoutParams5.setMargins(0, 0, (int) (screenWidth * 0.02F), 0);
                decorView.addView(convertView, layoutParams5);
                break;
            // Square, since height equals width: 432 by 432 on a 1080-wide screen, pinned
            // top-right at 20% of the screen height.
            case 6:
                viewWidth = (int) (screenWidth * 0.4F);
                viewHeight = viewWidth;
                FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams6.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParams6.setMargins(0, (int) (screenHeight * 0.2F), 0, 0);
                decorView.addView(convertView, layoutParams6);
                break;
            case 7:
                viewWidth = (int) (screenWidth * 0.4F);
                viewHeight = (int) (screenHeight * 0.4F);
                FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams7.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams7.setMargins((int) (screenWidth * 0.09F), 0, 0, (int) (screenHeight * 0.1F));
                decorView.addView(convertView, layoutParams7);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after setContentView() so the lookups below search the freshly attached layout. A
     * missing child is skipped, and registration falls back to the whole view when there is no
     * container.
     */
    private void bindView(Activity mActivity, String adId, String adFrom, float alpha, int mStyle, DiggingShowListener showListener) {
        setContentView(mActivity, mStyle);
        NVNativeImageView adLogo = convertView.findViewById(R.id.iv_ad_subject);
        ImageView closeView = convertView.findViewById(R.id.ad_close);
        TextView adLabel = convertView.findViewById(R.id.iv_ad_label);
        View adContainer = convertView.findViewById(R.id.native_ad_container);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onAdClose() fires only when CommUtils.isClickValid() returns false. The view
                    // is not removed here; that is left to the listener or to destroy().
                    if (!CommUtils.isClickValid()) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (showListener != null) {
                            showListener.onAdClose();
                        }
                    }
                }
            });
        }
        if (adLogo != null) {
            // Only the first image is used. A missing list or an empty first URL passes a fixed
            // placeholder string with the same default drawable.
            List<String> imageList = mNativeAdData.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                String url = imageList.get(0);
                if (TextUtils.isEmpty(url)) {
                    adLogo.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    adLogo.setImage(url, R.drawable.aap_ad_default);
                }
            } else {
                adLogo.setImage("sssss", R.drawable.aap_ad_default);
            }
            adLogo.setAlpha(alpha);
        }
        if (adLabel != null) {
            adLabel.setText(mNativeAdData.getAdMark());
        }
        // Each click or exposure the SDK reports goes both to showListener and to
        // AdEventReportUtils.
        mNativeAd.registerAdView(adContainer == null ? convertView : adContainer, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                LogUtils.e(TAG, "onAdClick");
                if (showListener != null) {
                    showListener.onAdClick();
                }
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
            }

            @Override
            public void onAdShow() {
                LogUtils.e(TAG, "onAdShow");
                if (showListener != null) {
                    showListener.onAdShow();
                }
                AdEventReportUtils.adExposedNativeAd(adId, adFrom);
            }
        });
    }

    /**
     * After this, showAd() returns early until load() succeeds again. convertView is nulled only
     * if it was attached; otherwise it is kept for reuse. Exceptions are printed and swallowed.
     */
    public void destroy() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            if (mNativeAdData != null) {
                mNativeAdData = null;
            }

            if (convertView != null && convertView.getParent() != null) {
                ((ViewGroup) convertView.getParent()).removeView(convertView);
                convertView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null before a successful load or after destroy().
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }
}
