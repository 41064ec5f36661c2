/*
 * A plain stand-in for the ad SDK's banner event listener here.
 */
package org.trade.saturn.stark.banner.api;

import org.trade.saturn.stark.core.api.CacheAdInfo;

public interface NVBannerEventListener {
    void onBannerClicked(CacheAdInfo cacheAdInfo);

    void onBannerShow(CacheAdInfo cacheAdInfo);

    void onBannerClose(CacheAdInfo cacheAdInfo);
}
