/*
 * A plain stand-in for the native ad SDK here. No ad server is reached: serve() books an ad for an
 * ad id, and load() answers with the booked ad, or with a no-fill failure when none is booked.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAd {

    public static final int ERROR_NO_FILL = 204;

    private static final Map<String, NativeAdData> BOOKED = new ConcurrentHashMap<>();

    private NativeAdData ad;

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String message);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }

    /** Books an ad for an ad id, as a test or the example does. */
    public static void serve(String adId, NativeAdData ad) {
        BOOKED.put(adId, ad);
    }

    public void load(String adId, NativeAdLoadListener listener) {
        ad = BOOKED.get(adId);
        if (ad != null) {
            listener.onAdLoadSuccess(ad);
        } else {
            listener.onAdLoadFailed(ERROR_NO_FILL, "no ad for " + adId);
        }
    }

    /** A tap on the view is a click; the view's first attachment to a window is the impression. */
    public void registerAdView(View view, final NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        if (view.isAttachedToWindow()) {
            listener.onAdShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        ad = null;
    }
}
