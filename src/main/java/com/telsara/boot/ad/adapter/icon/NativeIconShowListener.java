/*
 * Callbacks for a shown native icon ad: shown, tapped and closed.
 */
package com.telsara.boot.ad.adapter.icon;

public interface NativeIconShowListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
