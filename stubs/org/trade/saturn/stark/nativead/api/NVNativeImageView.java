/*
 * A plain stand-in for the ad SDK's image view here: it downloads nothing, shows the placeholder
 * and keeps the image's URL as the view's tag.
 */
package org.trade.saturn.stark.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NVNativeImageView extends ImageView {

    public NVNativeImageView(Context context) {
        super(context);
    }

    public NVNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url, int placeholderRes) {
        setImageResource(placeholderRes);
        setTag(url);
    }
}
