// Stand-in for the ironSource mediation SDK, written for this project from its callers; no registry serves it.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    public final int width, height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
