/*
 * Ad defaults kept as instance fields on top of the toolkit config, so a subclass can change them.
 */
package app.ads;

import toolkit.AppConfig;

/**
 * Ad defaults, used until the settings server sends its own values. Dash-separated lists hold one
 * entry per ad type (0 after call, 1 start, 2 navigation, 3 functional, 4 end, 5 preload flag,
 * 6 loading countdown / banner switch).
 */
public class SettingsBase extends AppConfig {
    /**
     * Index 6 is 0, so the banner strip and the loading countdown both start off.
     */
    public String defaultAllFrequencies = "1-1-3-3-1-0-0";
    public String defaultBalanceFactors = "1-1-1-1-1-1";
    public String defaultMaxRetry = "4-4-4-4-4-4";
    /**
     * Letters name networks as BannerAdView reads them: m AdMob, f Audience Network, s StartApp, i
     * IronSource. Start ads try StartApp first.
     */
    public String defaultOutPriority = "m-f-s-i";
    public String defaultStartPriority = "s-m-f-i";
    public String defaultNavigationPriority = "m-f-s-i";
    public String defaultFunctionalPriority = "m-f-s-i";
    public String defaultEndPriority = "m-f-s-i";
    public String defaultBanPriority = "m-f-s-i";
    public String defaultToBePrepared = "no";
    /**
     * Number of uses with no ads. BannerAdView compares spUseCount to it with <=, so uses 1 to 3
     * stay free.
     */
    public int defaultStartFreeLimit = 3;

    /**
     * All four networks stay on until the preferences say otherwise.
     */
    public boolean defaultShowAdmobAds = true;
    public boolean defaultShowFacebookAds = true;
    public boolean defaultShowStartAppAds = true;
    public boolean defaultShowIronSourceAds = true;

    public String defaultAdMobFullScreenAdId = "ca-app-pub-0000000000000000/0000000000";
    public String defaultAdMobBannerAdId = "ca-app-pub-0000000000000000/0000000001";
    public String defaultFacebookFullScreenAdId = "000000000000000_000000000000000";
    public String defaultFacebookBannerAdId = "000000000000000_000000000000001";
    public String defaultIronSourceAppId = "00000000";
    public String defaultIronSourceFullScreenAdId = "DefaultInterstitial";
    public String defaultIronSourceBannerAdId = "DefaultBanner";

    public String StartAppDeveloperId = "000000000";
    public String StartAppAppID = "000000000";
}
