// Stand-in for the ironSource mediation SDK, written for this project from its callers; no registry serves it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    public final ISBannerSize size;
    public BannerListener listener;
    public boolean loaded, destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) { this.listener = listener; }
}
