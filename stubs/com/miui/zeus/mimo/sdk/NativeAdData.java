/*
 * A plain stand-in for the native ad SDK's ad data here: the fields that the adapters read, set
 * by the constructor.
 */
package com.miui.zeus.mimo.sdk;

import java.util.List;

public class NativeAdData {

    private final String title;
    private final String desc;
    private final String adMark;
    private final int adType;
    private final List<String> imageList;

    public NativeAdData(String title, String desc, String adMark, int adType, List<String> imageList) {
        this.title = title;
        this.desc = desc;
        this.adMark = adMark;
        this.adType = adType;
        this.imageList = imageList;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdMark() {
        return adMark;
    }

    public int getAdType() {
        return adType;
    }

    public List<String> getImageList() {
        return imageList;
    }
}
