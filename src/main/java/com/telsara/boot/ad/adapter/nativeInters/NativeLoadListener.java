/*
 * Callbacks that tell the caller whether a NativeAdapter load gave an ad.
 */
package com.telsara.boot.ad.adapter.nativeInters;

public interface NativeLoadListener {

    void onAdReady();

    void onAdFailed();
}
