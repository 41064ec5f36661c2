/*
 * Callbacks that tell the caller whether a native icon load gave an ad.
 */
package com.telsara.boot.ad.adapter.icon;

public interface NativeIconLoadListener {

    void onAdReady();

    void onAdFailed();
}
