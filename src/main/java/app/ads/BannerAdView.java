/*
 * Builds a vertical strip that holds an ad container and a stop-ads text, then fills the container
 * with one banner. requestAd reads the dash-separated priority list, and tryNetwork walks it by
 * index. Each enabled network gets a view and a load call. A load success passes the view to
 * showAd, which swaps it into the container. A load failure goes to failed, which tracks it,
 * destroys the view where it can and calls tryNetwork with the next index. So the first entry that
 * fills wins, and later entries are never asked.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.startapp.sdk.ads.banner.Banner;

import fullscreen.ads.AdsBase;

import zaltevan.flashalerts.R;

/**
 * The banner strip of the main screens: an ad container, filled by the first network of the
 * banner priority list (spRBanPriority, e.g. "m-f-s-i") that has an ad, and the stop-ads text that
 * opens spStopAdsLink. The 7th entry of sprAllFrequs switches the banner off when it is 0.
 * bannerSize 0 is a standard banner, any other value a medium rectangle.
 */
public class BannerAdView extends LinearLayout implements View.OnClickListener {
    /**
     * Context for every ad view. tryNetwork stops when it is null, and onClick then falls back to
     * the manager's context.
     */
    public FragmentActivity activity;
    public AdsBase manager;
    public int bannerSize;
    public ViewGroup adContainer;
    public TextView tvStopAds;
    /**
     * Each network field is set only in that network's load-success callback, so a null field
     * means that network has not filled this strip yet.
     */
    public AdView admobView;
    public com.facebook.ads.AdView facebookView;
    public IronSourceBannerLayout ironSourceView;
    public Banner startAppView;
    /**
     * Replaced on each requestAd. The pending load callbacks index into it, so a new request made
     * while a load is pending changes the list that the pending chain continues on.
     */
    public String[] priority = new String[0];

    public BannerAdView(FragmentActivity activity, AdsBase manager, int bannerSize) {
        super(activity);
        this.activity = activity;
        this.manager = manager;
        this.bannerSize = bannerSize;
        // Registers this strip with the manager. A second strip built with the same manager
        // replaces the first one there.
        manager.stopAdsBanner = this;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The container wraps its content, so the strip takes the size of whichever banner showAd
        // puts in it.
        adContainer = new FrameLayout(activity);
        addView(adContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvStopAds = new TextView(activity);
        tvStopAds.setId(R.id.tvStopAds);
        tvStopAds.setText(R.string.lblStopAds);
        tvStopAds.setGravity(Gravity.CENTER);
        tvStopAds.setOnClickListener(this);
        // The stop-ads text starts hidden unless spShowStopAds is true.
        tvStopAds.setVisibility(manager.prefs.getBoolean(activity.getString(R.string.spShowStopAds), false) ? VISIBLE : GONE);
        addView(tvStopAds);

        // A switched-off banner makes no request, and its container stays gone until something
        // calls requestAd.
        if (bannerOn()) requestAd();
        else adContainer.setVisibility(GONE);
    }

    /**
     * Reads a string preference whose key is the text of a string resource, so keys follow the
     * resource values and not the ids.
     */
    private String prefs(int key, String def) {
        return manager.prefs.getString(manager.context.getString(key), def);
    }

    /**
     * Boolean counterpart of prefs, with the same key lookup.
     */
    private boolean enabled(int key, boolean def) {
        return manager.prefs.getBoolean(manager.context.getString(key), def);
    }

    /** False when the 7th frequency entry is 0 (or missing). */
    public boolean bannerOn() {
        // With "1-1-3-3-1-0-0" the split gives seven entries and index 6 is "0", so the banner is
        // off. "1-1-3-3-1-0-1" turns it on, and " 0" also counts as off because of the trim.
        String[] frequencies = prefs(R.string.sprAllFrequs, manager.adsConfig.defaultAllFrequencies).split("-");
        return frequencies.length > 6 && !frequencies[6].trim().equals("0");
    }

    /**
     * Starts the SDKs of the enabled banner networks, each once; nothing while the banner is off
     * or during the free uses (as FullScreenAdManager.initSdks).
     */
    public void initSdks() {
        if (activity == null || !bannerOn()) return;
        // Free-use check: with spUseCount unset (read as 1) and a limit of 3, uses 1 to 3 start no
        // SDK and the fourth use does.
        if (manager.prefs.getInt(manager.context.getString(R.string.spUseCount), 1) <= manager.prefs.getInt(manager.context.getString(R.string.spStartFreeLimit), manager.adsConfig.defaultStartFreeLimit)) return;
        manager.initStartApp(activity);
        // The flag is set before initialize, so later calls skip AdMob even while its start is
        // still running.
        if (!manager.mobileAdsInitialized && enabled(R.string.spShowAdmobAds, manager.adsConfig.defaultShowAdmobAds)) {
            manager.mobileAdsInitialized = true;
            MobileAds.initialize(manager.context);
        }
        // Audience Network reports its own started state, so no flag of the manager is needed.
        if (!AudienceNetworkAds.isInitialized(manager.context) && enabled(R.string.spShowFacebookAds, manager.adsConfig.defaultShowFacebookAds))
            AudienceNetworkAds.initialize(manager.context);
        // IronSource is started for the banner unit only, with the app id from spIronSourceAppID
        // or the config default.
        if (enabled(R.string.spShowIronSourceAds, manager.adsConfig.defaultShowIronSourceAds))
            IronSource.init(activity, prefs(R.string.spIronSourceAppID, manager.adsConfig.defaultIronSourceAppId), IronSource.AD_UNIT.BANNER);
    }

    /** Asks the networks of the banner priority list in turn until one fills. */
    public void requestAd() {
        initSdks();
        // The container is shown before any banner arrives. showAd later sets it again to match
        // bannerOn.
        adContainer.setVisibility(VISIBLE);
        // The list is read on each request, so a changed spRBanPriority takes effect on the next
        // call. For example, "i-s-m-f" tries IronSource first, then StartApp, AdMob and Audience
        // Network.
        priority = prefs(R.string.spRBanPriority, manager.adsConfig.defaultBanPriority).split("-");
        tryNetwork(0);
    }

    /**
     * Tries entry i, then each later entry in turn through the load callbacks. The chain ends
     * after the last entry with the container left as it is, or once the activity is gone or
     * finishing.
     */
    private void tryNetwork(final int i) {
        // Because callbacks re-enter here, this guard also ends the chain when a late load result
        // arrives after the activity started finishing.
        if (i >= priority.length || activity == null || activity.isFinishing()) return;
        // Entries are trimmed and matched without regard to case, so " M " and "m" both pick
        // AdMob.
        String network = priority[i].trim();
        boolean rectangle = bannerSize != 0;
        // An entry whose network is switched off in the preferences falls through to the last
        // branch, exactly like an unknown letter.
        if (network.equalsIgnoreCase("m") && enabled(R.string.spShowAdmobAds, manager.adsConfig.defaultShowAdmobAds)) {
            final AdView view = new AdView(activity);
            view.setAdSize(rectangle ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
            view.setAdUnitId(prefs(R.string.spAdMobBannerAdId, manager.adsConfig.defaultAdMobBannerAdId));
            // Both callbacks carry the index i, so a failure resumes the walk at i + 1.
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    admobView = view;
                    showAd(view, "AdMob");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    failed(view, "AdMob", i);
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        } else if (network.equalsIgnoreCase("f") && enabled(R.string.spShowFacebookAds, manager.adsConfig.defaultShowFacebookAds)) {
            String id = prefs(R.string.spFacebookBannerAdId, manager.adsConfig.defaultFacebookBannerAdId);
            // The rectangle placement falls back to the banner placement when
            // spFacebookRectangleBannerAdId is unset.
            if (rectangle) id = prefs(R.string.spFacebookRectangleBannerAdId, id);
            final com.facebook.ads.AdView view = new com.facebook.ads.AdView(activity, id,
                    rectangle ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            view.loadAd(view.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    facebookView = view;
                    showAd(view, "FaceBook");
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError error) {
                    failed(view, "FaceBook", i);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
        } else if (network.equalsIgnoreCase("s") && enabled(R.string.spShowStartAppAds, manager.adsConfig.defaultShowStartAppAds)) {
            // StartApp reports through a listener given at construction. The callbacks receive the
            // banner as a plain View, which is cast back for startAppView.
            final Banner view = new Banner(activity, new com.startapp.sdk.ads.banner.BannerListener() {
                @Override
                public void onReceiveAd(View banner) {
                    startAppView = (Banner) banner;
                    showAd(banner, "StartApp");
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    failed(banner, "StartApp", i);
                }
            });
            // Width and height of the requested ad: 300 by 250 for the rectangle, 320 by 50
            // otherwise.
            if (rectangle) view.loadAd(300, 250);
            else view.loadAd(320, 50);
        } else if (network.equalsIgnoreCase("i") && enabled(R.string.spShowIronSourceAds, manager.adsConfig.defaultShowIronSourceAds)) {
            final IronSourceBannerLayout view = IronSource.createBanner(activity, rectangle ? ISBannerSize.RECTANGLE : ISBannerSize.BANNER);
            String placement = prefs(R.string.spIronSourceBannerAdId, manager.adsConfig.defaultIronSourceBannerAdId);
            // As with Audience Network, the rectangle placement falls back to the banner
            // placement.
            if (rectangle) placement = prefs(R.string.spIronSourceRectangleBannerAdId, placement);
            view.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    ironSourceView = view;
                    showAd(view, "IronSource");
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    // The IronSource layout is destroyed here, and failed gets null because failed
                    // only destroys AdMob and Audience Network views.
                    IronSource.destroyBanner(view);
                    failed(null, "IronSource", i);
                }
            });
            IronSource.loadBanner(view, placement);
        } else {
            tryNetwork(i + 1); // switched off or unknown entry
        }
    }

    /**
     * Replaces any banner the container held, so one banner shows at a time. Visibility is checked
     * again because the banner may have been switched off while the load was pending.
     */
    private void showAd(View view, String network) {
        adContainer.removeAllViews();
        adContainer.addView(view);
        adContainer.setVisibility(bannerOn() ? VISIBLE : GONE);
        manager.trackEvent("jca", "Banner Ad", "Banner Shown - " + network);
    }

    /**
     * Failed AdMob and Audience Network views are destroyed before moving on. StartApp views are
     * not destroyed here, and the IronSource view arrives as null.
     */
    private void failed(View view, String network, int i) {
        manager.trackEvent("jca", "Banner Ad", "Banner Failed - " + network);
        if (view instanceof AdView) ((AdView) view).destroy();
        else if (view instanceof com.facebook.ads.AdView) ((com.facebook.ads.AdView) view).destroy();
        tryNetwork(i + 1);
    }

    /** The stop-ads text opens spStopAdsLink. */
    @Override
    public void onClick(View v) {
        // An empty link, which is also the fallback, makes the click do nothing, without even
        // tracking it.
        String link = prefs(R.string.spStopAdsLink, "");
        if (link.isEmpty()) return;
        manager.trackEvent("jca", "Banner Ad", "Stop Ads Clicked");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Without an activity the start goes through the manager's context, and a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK.
            if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (activity != null ? activity : manager.context).startActivity(intent);
        } catch (Exception e) {
            // An unparsable link, or one that no installed app can open, is tracked here instead
            // of crashing the click.
            manager.trackEvent("jca", "Exception", "Stop Ads Link Exception = " + e);
        }
    }
}
