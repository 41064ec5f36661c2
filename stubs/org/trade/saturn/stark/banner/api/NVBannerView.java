/*
 * A plain stand-in for the ad SDK's banner view here. No ad server is reached: serve() books a
 * banner's text for a unit, and loadAd() shows it with a close mark, or fails with no fill.
 */
package org.trade.saturn.stark.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.trade.saturn.stark.core.api.AdError;
import org.trade.saturn.stark.core.api.CacheAdInfo;

public class NVBannerView extends FrameLayout {

    private static final Map<String, String> BOOKED = new ConcurrentHashMap<>();

    private String unitId;
    private NVBannerLoadListener loadListener;
    private NVBannerEventListener eventListener;

    public NVBannerView(Context context) {
        super(context);
    }

    /** Books a banner's text for a unit, as a test or the example does. */
    public static void serve(String unitId, String text) {
        BOOKED.put(unitId, text);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerLoadListener(NVBannerLoadListener listener) {
        this.loadListener = listener;
    }

    public void setBannerEventListener(NVBannerEventListener listener) {
        this.eventListener = listener;
    }

    public void loadAd() {
        String text = unitId == null ? null : BOOKED.get(unitId);
        if (text == null) {
            if (loadListener != null) {
                loadListener.onBannerFailed(new AdError("unit " + unitId + " has no fill"));
            }
            return;
        }
        TextView body = new TextView(getContext());
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFF37474F);
        body.setGravity(Gravity.CENTER);
        body.setPadding(24, 24, 24, 24);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 0, 24, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onBannerClicked(new CacheAdInfo());
            }
        });
        close.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onBannerClose(new CacheAdInfo());
            }
        });
        if (loadListener != null) {
            loadListener.onBannerLoaded();
        }
        if (eventListener != null) {
            eventListener.onBannerShow(new CacheAdInfo());
        }
    }

    public void destroy() {
        removeAllViews();
        setOnClickListener(null);
        loadListener = null;
        eventListener = null;
    }
}
