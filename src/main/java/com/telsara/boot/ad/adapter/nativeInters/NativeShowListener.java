/*
 * Callbacks for an ad NativeAdapter has shown: shown, tapped and closed.
 */
package com.telsara.boot.ad.adapter.nativeInters;

public interface NativeShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
