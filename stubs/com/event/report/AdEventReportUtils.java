/*
 * A small working replacement for the in-house event report library, which no registry serves:
 * each event is reported as one line in the Android log under the tag TAG, with the ad id, the ad
 * source and any reason, so that a caller or a test can read what was reported.
 */
package com.event.report;

import android.util.Log;

public class AdEventReportUtils {

    public static final String TAG = "AdEventReport";

    private static void report(String event, String adType, String adId, String adFrom, String reason) {
        String line = event + " " + adType + " adId=" + adId + " adFrom=" + adFrom;
        Log.i(TAG, reason == null ? line : line + " reason=" + reason);
    }

    public static void requestStartNativeAd(String adId, String adFrom) {
        report("requestStart", "NativeAd", adId, adFrom, null);
    }

    public static void requestSuccessNativeAd(String adId, String adFrom) {
        report("requestSuccess", "NativeAd", adId, adFrom, null);
    }

    public static void requestFailNativeAd(String adId, String adFrom, String reason) {
        report("requestFail", "NativeAd", adId, adFrom, reason);
    }

    public static void adClickNativeAd(String adId, String adFrom) {
        report("adClick", "NativeAd", adId, adFrom, null);
    }

    public static void adExposedNativeAd(String adId, String adFrom) {
        report("adExposed", "NativeAd", adId, adFrom, null);
    }

    public static void requestStartBannerAd(String adId, String adFrom) {
        report("requestStart", "BannerAd", adId, adFrom, null);
    }

    public static void requestSuccessBannerAd(String adId, String adFrom) {
        report("requestSuccess", "BannerAd", adId, adFrom, null);
    }

    public static void requestFailBannerAd(String adId, String adFrom, String reason) {
        report("requestFail", "BannerAd", adId, adFrom, reason);
    }

    public static void adClickBannerAd(String adId, String adFrom) {
        report("adClick", "BannerAd", adId, adFrom, null);
    }

    public static void adExposedBannerAd(String adId, String adFrom) {
        report("adExposed", "BannerAd", adId, adFrom, null);
    }
}
