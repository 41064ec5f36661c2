/*
 * Loads one native ad through the NativeAd SDK and, when asked, inflates a layout for it, fills
 * that layout from the loaded NativeAdData and overlays it on the activity's decor view. showAd
 * does nothing until a load has succeeded, because it returns silently while mNativeAd or
 * mNativeAdData is null. Load results go to a NativeLoadListener, and show, click and close events
 * from the bound view go to a NativeShowListener. Request start, success, failure, exposure and
 * click are reported through AdEventReportUtils with the ad id and adFrom. destroy releases the
 * SDK object, drops the data and removes the overlay on the UI thread of the activity stored by
 * showAd.
 */
package com.telsara.boot.ad.adapter.nativeInters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.event.report.AdEventReportUtils;
import com.telsara.boot.R;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.LogUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class NativeAdapter {


    private static final String TAG = "NativeAdapter";

    /**
     * A new NativeAd is created on every load, and bindView registers the view with whichever
     * instance is current at that moment.
     */
    private NativeAd mNativeAd;
    private NativeAdData mNativeAdData;
    private Activity mActivity;
    /**
     * This is the inflated ad layout now attached to the decor view. bindView detaches the
     * previous one before inflating another, and destroy detaches it.
     */
    private View convertView;

    public void load(final String adId, final String adFrom, final NativeLoadListener loadListener) {


        // An empty or null id fails at once, without creating an SDK object or reporting a request
        // start.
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
                        public void onAdLoadSuccess(NativeAdData data) {
                            LogUtils.e(TAG, "onAdLoadSuccess");

                            // Null data counts as a failure for the listener, but it is still
                            // reported below as a request success.
                            if (data != null) {
                                mNativeAdData = data;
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
                    // The start event is reported after load returns, so if the SDK calls back
                    // during load, that callback's report comes before this one.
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


    public void showAd(Activity activity, final String adId, final String adFrom, int adStyle, final NativeShowListener showListener) {

        // If there is no activity or no completed load, this returns without firing any listener
        // callback.
        if (activity == null || mNativeAd == null || mNativeAdData == null) {
            return;
        }
        this.mActivity = activity;
        // Only styles 1 and 2 have layouts. Any other value leaves the screen unchanged.
        if (adStyle == 1 || adStyle == 2) {
            bindView(activity, adId, adFrom, adStyle, showListener);
        }


    }


    /**
     * Each call replaces the earlier overlay. For example, calling showAd twice with style 1
     * leaves only the second inflated view on screen, because the first is detached before the new
     * one is added.
     */
    private void bindView(Activity activity, final String adId, final String adFrom, int adStyle, final NativeShowListener showListener) {
        // The view is added straight to the window's decor view, so it sits above the activity's
        // content rather than inside its layout.
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        if (convertView != null) {
            if (convertView.getParent() != null) {
                ((ViewGroup) convertView.getParent()).removeView(convertView);
                convertView = null;
            }
        }

        if (adStyle == 1) {
            convertView = View.inflate(activity, R.layout.aap_native_bottom_layout, null);
        } else if (adStyle == 2) {
            convertView = View.inflate(activity, R.layout.aap_native_advance_layout, null);
        }

        if (convertView == null) {
            return;
        }

        frameLayout.addView(convertView);

        // Every lookup below is null-checked or has a fallback, so either layout may leave out any
        // of these views.
        ImageView ad_close = convertView.findViewById(R.id.ad_close);
        TextView titleView = convertView.findViewById(R.id.ad_title);
        NVNativeImageView iv_ad_subject = convertView.findViewById(R.id.iv_ad_subject);
        TextView iv_ad_label = convertView.findViewById(R.id.iv_ad_label);
        TextView ad_text_close = convertView.findViewById(R.id.ad_text_close);
        TextView ad_desc = convertView.findViewById(R.id.ad_desc);
        Button ad_click_btn = convertView.findViewById(R.id.ad_click_btn);
        RelativeLayout ad_container = convertView.findViewById(R.id.ad_container_div);

        // The close handler only notifies the listener and runs only when CommUtils.isClickValid()
        // returns false. The view stays attached until destroy or another showAd removes it.
        if (ad_close != null) {
            ad_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommUtils.isClickValid()) {
                        LogUtils.e(TAG, "adClose：关闭广告");
                        if (showListener != null) {
                            showListener.onAdClose();
                        }
                    }
                }
            });
        }

        if (iv_ad_subject != null) {
            // Only the first image is used. An empty or missing list, or an empty first URL,
            // passes a fixed non-URL string together with the aap_ad_default drawable.
            List<String> imageList = mNativeAdData.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                String imgUrl = imageList.get(0);// 素材地址

                if (TextUtils.isEmpty(imgUrl)) {
                    iv_ad_subject.setImage("sssss", R.drawable.aap_ad_default);
                } else {
                    iv_ad_subject.setImage(imgUrl, R.drawable.aap_ad_default);

                }
            } else {
                iv_ad_subject.setImage("sssss", R.drawable.aap_ad_default);
            }
        }

        if (iv_ad_label != null) {
            iv_ad_label.setText(mNativeAdData.getAdMark());
        }
        if (ad_desc != null) {
            ad_desc.setText(mNativeAdData.getDesc());
        }
        if (ad_click_btn != null) {
            ad_click_btn.setText(getAdTypeName(mNativeAdData.getAdType()));
        }
        if (titleView != null) {
            titleView.setText(mNativeAdData.getTitle());
        }


        // The SDK tracks show and click on ad_container_div when the layout has one, and otherwise
        // on the whole inflated view.
        mNativeAd.registerAdView(ad_container == null ? convertView : ad_container, new NativeAd.NativeAdInteractionListener() {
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
     * Exceptions are caught and printed, so this can be called at any point, even before load. The
     * view removal is posted to the UI thread and may run after this method returns.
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
            // mActivity is set only in showAd, so no removal is posted if nothing was ever shown.
            if (mActivity != null) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (convertView != null) {
                            if (convertView.getParent() != null) {
                                ((ViewGroup) convertView.getParent()).removeView(convertView);
                                convertView = null;
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null before a successful load and after destroy.
     */
    public NativeAdData getmNativeAdData() {
        return mNativeAdData;
    }

    /**
     * Type 2 gets the download label. Type 1 and every other value get the details label.
     */
    private String getAdTypeName(int adType) {
        if (adType == 1) {
            return "查看详情";
        } else if (adType == 2) {
            return "立即下载";
        }

        return "查看详情";
    }


}
