/*
 * A plain stand-in for the ad SDK's banner load listener here.
 */
package org.trade.saturn.stark.banner.api;

import org.trade.saturn.stark.core.api.AdError;

public interface NVBannerLoadListener {
    void onBannerLoaded();

    void onBannerFailed(AdError adError);
}
