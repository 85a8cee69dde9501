package com.unity3d.mediation;

/**
 * Width and height of a banner, in density-independent pixels, as the adapters create the ad.
 */
public class BannerAdViewSize {

    private final int width;
    private final int height;

    public BannerAdViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
