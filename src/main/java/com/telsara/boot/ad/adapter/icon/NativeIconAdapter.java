/*
 * Loads one native ad in the background and shows it as two floating views over an activity's
 * window: the ad image view and a separate tips view. Both views are registered with the same
 * NativeAd, so either can raise click and exposure events. load() creates the NativeAd on a
 * TaskManager worker and stores its NativeAdData. showAd() goes ahead only once both exist, and
 * bindView() places the views through setMainView() and setTipsView() before filling in the image
 * and wiring callbacks. The activity from the last show is kept so destroy() can detach the views
 * on its UI thread.
 */
package com.telsara.boot.ad.adapter.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class NativeIconAdapter {
    private static final String TAG = "NativeIconAdapter";
    private NativeAd mNativeAd;
    private NativeAdData mNativeAdData;
    /**
     * Both are inflated lazily and reused between shows. destroy() nulls each one only if it was
     * attached.
     */
    private View mAdContentView, moreContainer;
    private ImageView iv_speed, imClose;
    private NVNativeImageView imPhoto;
    private TextView tv_more_welfare;

    /**
     * Set by bindView() and used only by destroy() to reach the UI thread; destroy() does not
     * clear it.
     */
    private Activity mActivity;

    /**
     * An empty adId fails at once on the calling thread. Otherwise the result arrives later
     * through loadListener.
     */
    public void load(String adId, String adFrom, NativeIconLoadListener loadListener) {
        if (TextUtils.isEmpty(adId)) {
            if (loadListener != null) {
                loadListener.onAdFailed();
            }
            return;
        }
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                // There is no try/catch here, so an exception from creating or loading the ad
                // escapes work(), and neither the listener nor the fail report is called.
                mNativeAd = new NativeAd();
                mNativeAd.load(adId, new NativeAd.NativeAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(NativeAdData nativeAdData) {
                        LogUtils.e(TAG, "onAdLoadSuccess");
                        // Null data still counts as a request success in the report, while the
                        // caller is told onAdFailed().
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
                AdEventReportUtils.requestStartNativeAd(adId, adFrom);
            }
        });
    }


    /**
     * Returns without notifying mActListener unless a load has succeeded and destroy() has not run
     * since.
     */
    public void showAd(Activity mActivity, String adId, String adFrom, int mStyle, float mImgAlpha, NativeIconShowListener mActListener) {
        if (mActivity == null || mNativeAd == null || mNativeAdData == null) {
            return;
        }
        bindView(mActivity, adId, adFrom, mStyle, mImgAlpha, mActListener);
    }

    private void bindView(Activity mActivity, String adId, String adFrom, int mStyle, float mImgAlpha, NativeIconShowListener mActListener) {
        // Order matters: setMainView() and setTipsView() must inflate and attach the views before
        // imPhoto, imClose and moreContainer are used below.
        this.mActivity = mActivity;
        setMainView(mActivity, mStyle);
        setTipsView(mActivity, mStyle);
        if (imPhoto != null) {
            // Only the first image URL is used. A missing list or an empty first URL passes a
            // fixed placeholder string with the default drawable. The alpha affects only this
            // image view.
            List<String> imageList = mNativeAdData.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                String url = imageList.get(0);
                if (TextUtils.isEmpty(url)) {
                    imPhoto.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    imPhoto.setImage(url, R.drawable.aap_ad_default);
                }
            } else {
                imPhoto.setImage("sssss", R.drawable.aap_ad_default);
            }
            imPhoto.setAlpha(mImgAlpha);
        }
        if (imClose != null) {
            imClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onAdClose() is sent only when CommUtils.isClickValid() returns false. No
                    // view is removed here.
                    if (!CommUtils.isClickValid()) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (mActListener != null) {
                            mActListener.onAdClose();
                        }
                    }
                }
            });
        }
        // The tips view and the main view get identical listeners, so a click or exposure on
        // either is forwarded and reported the same way. The tips view is registered even when its
        // style left it detached.
        if (mNativeAd != null) {
            mNativeAd.registerAdView(moreContainer, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (mActListener != null) {
                        mActListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId, adFrom);
                }

                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (mActListener != null) {
                        mActListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId, adFrom);
                }
            });
            mNativeAd.registerAdView(mAdContentView, new NativeAd.NativeAdInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtils.e(TAG, "onAdClick");
                    if (mActListener != null) {
                        mActListener.onAdClick();
                    }
                    AdEventReportUtils.adClickNativeAd(adId, adFrom);
                }

                @Override
                public void onAdShow() {
                    LogUtils.e(TAG, "onAdShow");
                    if (mActListener != null) {
                        mActListener.onAdShow();
                    }
                    AdEventReportUtils.adExposedNativeAd(adId, adFrom);
                }
            });
        }
    }

    /**
     * Inflates the tips layout only once, but always looks up both children again so the fields
     * match the current moreContainer.
     */
    private void initTipsView(Activity mActivity) {
        if (moreContainer == null) {
            moreContainer = LayoutInflater.from(mActivity).inflate(R.layout.aap_native_tv_tips, null);
        }
        tv_more_welfare = moreContainer.findViewById(R.id.tv_more_welfare);
        iv_speed = moreContainer.findViewById(R.id.iv_speed);
    }

    /**
     * Always inflates a new layout. setMainView() calls it only while mAdContentView is null, so
     * an existing view is reused.
     */
    private void initView(Activity mActivity) {
        mAdContentView = View.inflate(mActivity, R.layout.aap_native_icon_layout, null);
        imPhoto = mAdContentView.findViewById(R.id.im_ad_des_photo);
        imClose = mAdContentView.findViewById(R.id.im_native_close);
    }

    /**
     * Sizes are fractions of the screen in pixels. On a 1080 by 1920 screen, style 1 is 172 by 172
     * at the top-right with a 270 right margin. Style 2 is 172 by 480 with a right margin equal to
     * its width. Style 3 is 352 by 1201, centred, with a fixed 60 px right margin. Style 4 is a
     * square whose side comes from the height, 0.376 times 1920 = 721, at the left with a 60 px
     * left margin. Other styles leave the view detached.
     */
    private void setMainView(Activity mActivity, int mStyle) {
        // The cast assumes the decor view is a FrameLayout, so its LayoutParams can carry gravity
        // and margins.
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        int frameHeight = DensityTool.getScresHeight(mActivity);
        int frameWidth = DensityTool.getScressWidth(mActivity);
        int width = 0, height = 0;
        if (mAdContentView == null) {
            initView(mActivity);
        }
        // Detaching first lets a second showAd() add the same view again; adding a view that still
        // has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mAdContentView.getParent();
        if (parent != null) {
            parent.removeView(mAdContentView);
        }
        switch (mStyle) {
            case 1:
                width = (int) (frameWidth * 0.16f);
                height = width;
                FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(width, height);
                param1.gravity = Gravity.TOP | Gravity.RIGHT;
                param1.setMargins(0, 0, (int) (frameWidth * 0.25f), 0);
                decorView.addView(mAdContentView, param1);
                break;
            case 2:
                width = (int) (frameWidth * 0.16f);
                height = (int) (frameHeight * 0.25f);
                FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(width, height);
                param2.gravity = Gravity.TOP | Gravity.RIGHT;
                param2.setMargins(0, 0, width, 0);
                decorView.addView(mAdContentView, param2);
                break;
            case 3:
                width = (int) (frameWidth * 0.326f);
                height = (int) (frameHeight * 0.626f);
                FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(width, height);
                param3.gravity = Gravity.CENTER;
                param3.setMargins(0, 0, 60, 0);
                decorView.addView(mAdContentView, param3);
                break;
            case 4:
                width = (int) (frameHeight * 0.376f);
                height = width;
                FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(width, height);
                param4.gravity = Gravity.LEFT;
                param4.setMargins(60, 0, 0, 0);
                decorView.addView(mAdContentView, param4);
                break;
            default:
                break;
        }
    }

    private void setTipsView(Activity mActivity, int mStyle) {
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        // The view is detached before any style handling, so for styles other than 1 the tips view
        // stays detached.
        if (moreContainer != null && moreContainer.getParent() != null) {
            ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
        }
        // Inflation is retried if any of the three is missing. The check that follows guards
        // against the lookups returning null.
        if (moreContainer == null || tv_more_welfare == null || iv_speed == null) {
            initTipsView(mActivity);
        }
        if (moreContainer != null && tv_more_welfare != null && iv_speed != null) {
            int width = 0, height = 0;
            switch (mStyle) {
                case 1:
                    // Style 1 hides the text and shows the image with the icon_gold_box
                    // background. It places a 140 by 140 dp box at the left, vertically centred,
                    // shifted by a 60 dp top margin.
                    tv_more_welfare.setVisibility(View.GONE);
                    iv_speed.setBackgroundResource(R.drawable.icon_gold_box);
                    iv_speed.setVisibility(View.VISIBLE);
                    width = DensityTool.dp2px(mActivity, 140);
                    height = DensityTool.dp2px(mActivity, 140);
                    FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(width, height);
                    param1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    param1.setMargins(0, DensityTool.dp2px(mActivity, 60), DensityTool.dp2px(mActivity, 0), 0);
                    decorView.addView(moreContainer, param1);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Releases the ad and its data at once, then removes the views. When an activity is known, the
     * removal goes through runOnUiThread, since views must be changed on that thread; it runs at
     * once if already on it. Exceptions are printed and swallowed.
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
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdContentView != null && mAdContentView.getParent() != null) {
                            ((ViewGroup) mAdContentView.getParent()).removeView(mAdContentView);
                            mAdContentView = null;
                        }
                        if (moreContainer != null && moreContainer.getParent() != null) {
                            ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
                            moreContainer = null;
                        }
                    }
                });
            } else {
                // mActivity is null only if bindView() never ran, and bindView() is the only path
                // that inflates the views, so this branch finds nothing attached.
                if (mAdContentView != null && mAdContentView.getParent() != null) {
                    ((ViewGroup) mAdContentView.getParent()).removeView(mAdContentView);
                    mAdContentView = null;
                }
                if (moreContainer != null && moreContainer.getParent() != null) {
                    ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
                    moreContainer = null;
                }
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
