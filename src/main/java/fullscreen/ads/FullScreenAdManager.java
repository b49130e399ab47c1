/*
 * Decides whether and when to show a full-screen interstitial from one of four ad SDKs, and works
 * through a configured network order until one shows or the retry budget runs out. requestAd
 * checks the static busy flag, connectivity, a free-use limit and per-type counters kept in shared
 * preferences. It then hands off to a preload or loading-screen task, or calls showNextAd
 * directly. showNextAd picks a network letter from the type's priority list and either shows a
 * cached ad, starts a load with that network's show-pending flag set, or recurses to the next
 * attempt. The SDK callbacks show the ad or fall through to showNextAd, and resetShowState clears
 * adBusy when the request ends.
 */
package fullscreen.ads;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import adsupport.LoadingTask;
import adsupport.PreloadTask;
import adsupport.StartAppShowListener;

import java.util.Calendar;

import zaltevan.flashalerts.R;

/**
 * One instance registers itself as host.fullScreenAdHelper in its constructor. Several callbacks
 * and tasks read and write its public fields, so their values carry state between a request and
 * its later asynchronous results.
 */
public class FullScreenAdManager {
    public AdsBase host;
    public FragmentActivity activity;
    public com.facebook.ads.InterstitialAd facebookAd;
    /**
     * repeat makes a network start a new load after its ad is dismissed. The load callbacks read
     * each show-pending flag to choose between showing the loaded ad and only caching it.
     */
    public boolean repeat, admobShowPending, startAppShowPending, facebookShowPending, ironSourceShowPending;
    public String admobAdUnitId;
    public InterstitialAdLoadCallback admobLoadCallback;
    public StartAppAd startAppAd;
    public AdRequest adRequest;
    public InterstitialAd admobAd;
    /**
     * The same index selects a field in the dash-separated counts, frequencies, balance factors
     * and max-retry strings stored in preferences.
     */
    public int adType = 0; //0 = beforeAR, 1 = start, 2 = navigation, 3= functional, 4 = end
    /**
     * showNextAd adds attempt and priorityOffset and wraps the sum by cycleLength to pick the
     * priority-list index. maxRetry caps attempt and is read again from preferences on each
     * request.
     */
    public int priorityOffset, attempt, maxRetry, cycleLength = 4;
    /**
     * Milliseconds when a Facebook ad was last cached without a pending show. At 0 the 55-minute
     * expiry lies far in the past, so a loaded ad is reloaded instead of shown.
     */
    public long facebookCachedAt = 0;
    /**
     * requestPending is set only by type 4 requests and cleared only in closeAd; while it is set,
     * new requests end with code 3. onlyIfCached makes showNextAd skip a network whose ad is not
     * ready, instead of starting a load for most networks.
     */
    public boolean requestPending, onlyIfCached;
    /**
     * Static, so it is shared by all instances. requestAd sets it, and resetShowState and finalize
     * clear it.
     */
    public static boolean adBusy;

    /**
     * When _initializeMobileAds is set and the host reports a connection, pre-caches ads for each
     * network whose letter appears in the stored to-be-prepared string and whose show flag is on.
     * The show-pending flags are still false at this point, so each load callback only caches.
     */
    public FullScreenAdManager(FragmentActivity _activity, AdsBase  _host, boolean _initializeMobileAds, boolean _repeat) {
        // A null activity leaves the field null, and initSdks then skips the IronSource init.
        if (_activity != null)
            activity = _activity;
        host = _host;
        // Runs after host is assigned, because initSdks reads host.prefs.
        initSdks();

        repeat = _repeat;
        host.fullScreenAdHelper = this;

        // Letters are matched with contains, so their order in the string does not matter: "fm"
        // pre-caches both Facebook and AdMob.
        if (_initializeMobileAds && host.checkInternet(false, false, activity, "", null)) {
            String toBeLoaded = host.prefs.getString(host.context.getString(R.string.spRToBePrepered), host.adsConfig.defaultToBePrepared);

            if (toBeLoaded.equalsIgnoreCase("no"))
                return;

            // Load facebook
            if (toBeLoaded.contains("f")) {
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowFacebookAds), host.adsConfig.defaultShowFacebookAds)) {
                    if (facebookAd==null) initFacebookAd();
                    loadFacebookAd();
                }
            }

            // Load adMob
            if (toBeLoaded.contains("m")) {
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowAdmobAds), host.adsConfig.defaultShowAdmobAds)) {
                    // initAdmob builds the request, unit id and callback once, and every later
                    // AdMob load reuses them.
                    if (admobLoadCallback==null) initAdmob();
                    InterstitialAd.load (host.context, admobAdUnitId, adRequest, admobLoadCallback);
                }
            }

            // Load startApp
            if (toBeLoaded.contains("s")) {
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowStartAppAds), host.adsConfig.defaultShowStartAppAds)) {
                    if (startAppAd==null) startAppAd = new StartAppAd(host.context);
                    loadStartAppAd();
                }
            }

            // Load IronSource
            if (toBeLoaded.contains("i")) {
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowIronSourceAds), host.adsConfig.defaultShowIronSourceAds)) {
                    // loadIronSourceAd installs its listener and calls IronSource.init itself
                    // before loading, whether or not initSdks already did.
                    loadIronSourceAd();
                }
            }
        }
    }

    /**
     * Initialises the SDKs only when the stored use count is strictly above the free limit. With a
     * limit of 3, a count of 3 initialises nothing and a count of 4 initialises. AdMob, Facebook
     * and IronSource also each need their own show flag.
     */
    public void initSdks() {
        int useCount = host.prefs.getInt(host.context.getString(R.string.spUseCount), 1);
        // Init ad sdks
        if (useCount > host.prefs.getInt(host.context.getString(R.string.spStartFreeLimit), host.adsConfig.defaultStartFreeLimit)) {
            // The StartApp init is not gated by a show flag.
            host.initStartApp(activity);
            if(!host.mobileAdsInitialized)
                if (host.prefs.getBoolean(   host.context.getString(R.string.spShowAdmobAds), host.adsConfig.defaultShowAdmobAds)) {
                    // The host flag is set before initialize, so a second manager on the same host
                    // does not initialise AdMob again.
                    host.mobileAdsInitialized = true;
                    MobileAds.initialize(host.context);
                }
            // Facebook has its own isInitialized check, so this can run once for every manager
            // without initialising twice.
            if(!com.facebook.ads.AudienceNetworkAds.isInitialized(host.context)) {
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowFacebookAds), host.adsConfig.defaultShowFacebookAds))
                    AudienceNetworkAds.initialize(host.context);

            }
            // IronSource init needs an activity, so it is skipped when activity is null.
            if (activity != null)
                if (host.prefs.getBoolean(host.context.getString(R.string.spShowIronSourceAds), host.adsConfig.defaultShowIronSourceAds)) {
                    IronSource.init(activity, host.prefs.getString(host.context.getString(R.string.spIronSourceAppID), host.adsConfig.defaultIronSourceAppId), IronSource.AD_UNIT.INTERSTITIAL);
                }
        }

    }


    /**
     * Loads a StartApp ad with a listener. If startAppShowPending is set when the ad arrives, the
     * ad is shown, subject to canShowAd. Otherwise the result is only tracked as cached. A failed
     * load while a show is pending moves to the next attempt.
     */
    public final void loadStartAppAd() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                if (startAppShowPending) {
                    if (canShowAd()) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                                resetShowState();
                                // With repeat on, every dismissal starts another load, and that
                                // load only caches unless a show is pending again.
                                if (repeat) loadStartAppAd();
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                                // A display failure falls through to the next network in the
                                // priority list.
                                showNextAd(attempt + 1, adType);
                            }

                            @Override
                            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                            }

                            @Override
                            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                            }
                        });

                        // Tracked right after showAd is called, before the SDK reports a display.
                        host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - StartApp - type = " + adType);

                        // With repeat, the pending flag is cleared and a listener-less load
                        // refreshes the cache at once. Without repeat the flag stays set.
                        if (repeat) {
                            startAppShowPending = false;
                            startAppAd.loadAd();
                        }
                    }
                } else
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Cached - StartApp");

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                if (startAppShowPending) {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Failed- StartApp - type = " + adType);
                    // The flag is cleared before moving on, so a later cache load for StartApp
                    // does not show an ad for this finished attempt.
                    startAppShowPending = false;
                    showNextAd(attempt + 1, adType);
                } else
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Cach Failed- StartApp");
            }
        });
    }

    /**
     * Called on every way a request ends: dismissal, skip, failure or exception. Types 0 and 4
     * turn repeat off, so their networks stop reloading after dismissal. Type 4 also calls
     * closeAd(false, true), which destroys the ad views and finishes the activity, and any
     * exception from it is ignored.
     */
    public final void resetShowState() {
        adBusy = false;
        if (adType==4 || adType==0)
            repeat = false;
        if (adType==4)  try{closeAd(false, true);}catch (Exception e){ }
    }

   /**
    * Last gate before any show call. When it returns false it has already called resetShowState,
    * so callers simply do not show and do not try another network.
    */
   public final boolean canShowAd() {
        // The dash-separated string needs at least six fields, because index 5 is read for type 0.
        String[] individualFrequency = host.prefs.getString(host.context.getString(R.string.sprAllFrequs), host.adsConfig.defaultAllFrequencies).split("-");
       //In case of preload
        if (adType == 0 && individualFrequency[5].equals("1")) {
            // When index 5 is "1", type 0 ads are preloaded and may show only after
            // ArActivity.ready is set.
            if (ArActivity.ready) return true;
            else {
                resetShowState();
                return false;
            }
        }
        //In case of immediate loading
        else if (adType == 0) {
            return true;
        } else {
            // Types other than 0 need an activity that is not finishing.
            if (activity != null && !activity.isFinishing()) {
                // For loading screen
                LoadingArActivity.adShowing = true;
                // LoadingTask counts down off the main thread; only a caller off the main thread
                // waits here, one second per step, stopping early once countdownSeconds drops
                // below 1. The text shown is built from the current countdownSeconds value.
                for (int i = LoadingArActivity.countdownSeconds; i > 0 && Looper.myLooper() != Looper.getMainLooper(); i--) {
                    try {
                        String loadingText = activity.getString(R.string.loadingAdCount).replace("xx", "" + LoadingArActivity.countdownSeconds);
                        LoadingArActivity.countdownText.setText(loadingText);
                        Thread.sleep(1000);
                        LoadingArActivity.countdownText.setText(loadingText);
                    } catch (Exception e) {
                    }
                    if (LoadingArActivity.countdownSeconds < 1) break;
                }
                // Returns true once the wait ends, whether it ended by reaching zero steps or by
                // the countdown dropping below 1.
                return true;
            } else {
                resetShowState();
                return false;
            }
        }
    }

    /**
     * Returns a status code. 10 means busy with another request. 3 means a conflict with a pending
     * end request, or an end request while busy. 5 means a start ad was suppressed after the
     * splash, 2 no connection, 7 under the free-use limit, 6 frequency below 1, and 1 skipped by
     * frequency. 11 means handed to a task, and 4 means the showNextAd chain started. Every early
     * return except 10 calls resetShowState.
     */
    public final int requestAd(final int _type, boolean _onlyIfCached) {
        if (adBusy) {  // Conflicting requests are dismissed
            // While busy, an end request takes over. adType is set to 4 so that resetShowState
            // closes the activity. A pending end request makes any new request reset with the
            // current adType.
            if (requestPending || _type == 4) {
                if (_type == 4)
                    adType = _type;
                resetShowState();
                return 3;
            } else return 10;
        }
        // Until this moment, there is no request
        adBusy = true;
        adType = _type;
        // End ads only use ads that are already loaded and never start a fresh load for most
        // networks.
        if (_type == 4) onlyIfCached= true;
        else onlyIfCached = _onlyIfCached;
        int currentCount;

        // Reached only when adBusy was clear but an end request is still pending, since
        // requestPending lasts until closeAd.
        if (requestPending) { //Conflict
            resetShowState();
            return 3;
        }

        // Marks the end request as pending, so later requests end as conflicts until closeAd
        // clears the flag.
        if (_type == 4) requestPending = true; // The only case

        // Ad type specific dismissals
        if (_type == 1) {
            // host.splashShown suppresses exactly one start ad and is then consumed.
            if (host.splashShown) {
                host.splashShown = false;
                resetShowState();
                return 5;
            }
        }

        // If no connection
        if (!host.checkInternet(false, false, activity, null, null)) {
            host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested while no connection- type - " + adType);
            resetShowState();
            return 2;
        }

        //If freeLimit dismiss
        if (host.prefs.getInt(host.context.getString(R.string.spUseCount), 1) < host.prefs.getInt(host.context.getString(R.string.spStartFreeLimit), host.adsConfig.defaultStartFreeLimit)) {
            resetShowState();
            return 7;
        }

        // Update ad counts
        String counts = host.prefs.getString(host.context.getString(R.string.sprCounts), "0-0-0-0-0-0");
        String[] countArr = counts.split("-");
        currentCount = Integer.parseInt(countArr[adType]);
        // Fetch frequencies from shared preferences
        String individualFrequency = host.prefs.getString(host.context.getString(R.string.sprAllFrequs), host.adsConfig.defaultAllFrequencies);
        String[] individualFrequencyArray = individualFrequency.split("-");
        int frequency = Integer.parseInt(individualFrequencyArray[adType]);
        countArr[adType] = "" + (currentCount + 1);
        // Rebuilt from exactly six fields, so a stored string with fewer fields throws here and
        // requestAdSafely turns that into code 9.
        counts = "" + countArr[0] + "-" + countArr[1] + "-" + countArr[2] + "-" + countArr[3] + "-" + countArr[4] + "-" + countArr[5];
        // commit writes synchronously, so the new count is stored before any show starts.
        host.prefsEditor.putString(host.context.getString(R.string.sprCounts), counts).commit();

        // A frequency of 0 or less turns the type off completely, while its counter still grows.
        if (frequency < 1) {
            resetShowState();
            return 6;
        }
        // Frequencies other than 1 need modulation
        if (frequency != 1) {
            if ((currentCount + 1) % frequency != 0) {
                resetShowState();
                return 1;
            }
        }

        // Fetch balance factor and max retry, and calculate priorityOffset
        String sprAllbFactors = host.prefs.getString(host.context.getString(R.string.spRAllBalanceFactors), host.adsConfig.defaultBalanceFactors);
        String[] balanceFactors = sprAllbFactors.split("-");
        // A balance factor of 0 makes the modulo below throw an ArithmeticException. A factor of 1
        // always gives an offset of 0.
        int balanceFactor = Integer.parseInt(balanceFactors[adType]);
        String sprAllMaxRetries = host.prefs.getString(host.context.getString(R.string.spRAllMaxRetry), host.adsConfig.defaultMaxRetry);
        String[] maxRetries = sprAllMaxRetries.split("-");
        maxRetry = Integer.parseInt(maxRetries[adType]); //get maxRetries
        // The offset rotates which network in the priority list is tried first on each shown turn.
        // With count 6, frequency 3 and balance factor 2, the offset is (6/3)%2 = 0. With count 9 it is (9/3)%2
        // = 1.
        priorityOffset = ((currentCount + 1) / frequency) % balanceFactor; // Calculate priorityOffset

        // Act according to ad type
        if (adType == 0 && !ArActivity.ready && individualFrequencyArray[5].equals("1")) { //preload
            // For type 0 with preload on and the AR screen not ready, PreloadTask continues the
            // request in the background and this call returns 11 without showing.
            new PreloadTask(this, 0, _type).execute(true);
            return 11;
        } else if (adType != 0 && !LoadingArActivity.active && !individualFrequencyArray[6].equals("0")) {
            // For other types with a non-zero countdown and no loading screen open,
            // LoadingArActivity is started in a new task and LoadingTask continues the request.
            LoadingArActivity.countdownSeconds = Integer.parseInt(individualFrequencyArray[6]); //loading ads
            Intent myIntent = new Intent();
            myIntent.setClass(host.context, LoadingArActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.context.startActivity(myIntent);
            new LoadingTask(this, adType).execute(true);
            return 11;
        } else {
            // Otherwise the chain starts at attempt 0 on the calling thread. Code 4 reports that
            // the chain started, not that an ad appeared.
            showNextAd(0, adType);
            return 4;
        }
    }

    /**
     * Wraps requestAd so that any runtime failure, such as a malformed preference string, returns
     * 9, releases the busy state and is tracked instead of propagating.
     */
    public int requestAdSafely(int _type, boolean _onlyIfCached) {
        int result = 0;
        try {
            result = requestAd(_type, _onlyIfCached);
        } catch (Exception e) {
            result = 9;
            // Releases adBusy, because an exception thrown after requestAd set it would otherwise
            // make every later request return 10.
            resetShowState();
            host.trackEvent("jca", "Show Full Screen Ad", "Full Screen Not Shown-Exception = " + e.toString());
        }
        return result;
    }

    /**
     * Tries the network at index (attempt + priorityOffset) mod cycleLength in the type's priority
     * list. Type 0 and unknown types use the out list. Each unusable network recurses with attempt
     * + 1 until attempt reaches maxRetry, then resetShowState ends the request. For example, with
     * maxRetry 3, offset 1 and list "m-s-f-i", attempts 0, 1 and 2 try s, f and i. Async loads
     * return at once, and their callbacks continue the chain.
     */
    public final void showNextAd(int _attempt, int _type) {
        // A maxRetry of 0 or less ends the request before any network is tried.
        if (_attempt > maxRetry - 1) {
            resetShowState();
            return;
        }

        attempt = _attempt;

        String[] networkPriority = host.prefs.getString(host.context.getString(R.string.spROutPriority), host.adsConfig.defaultOutPriority).split("-");

        switch (_type) {
            case 1:
                networkPriority = host.prefs.getString(host.context.getString(R.string.spRStartPriority), host.adsConfig.defaultStartPriority).split("-");
                break;
            case 2:
                networkPriority = host.prefs.getString(host.context.getString(R.string.spRNavigationPriority), host.adsConfig.defaultNavigationPriority).split("-");
                break;
            case 3:
                networkPriority = host.prefs.getString(host.context.getString(R.string.spRFunctionalPriority), host.adsConfig.defaultFunctionalPriority).split("-");
                break;
            case 4:
                networkPriority = host.prefs.getString(host.context.getString(R.string.spREndPriority), host.adsConfig.defaultEndPriority).split("-");
                break;
        }

        int k = attempt + priorityOffset;
        // cycleLength 4 wraps the index even when the list is longer. An index beyond a shorter
        // list ends the request: list "m-s" with k 2 goes to resetShowState.
        if (k >= cycleLength) k = k % cycleLength;
        if (k < networkPriority.length) { //Avoid exception due to wrong index
            String n = networkPriority[k];
            android.util.Log.e("aaa", "FSC RQ - N = " + n + "- T= " + _type);
            if (n.equalsIgnoreCase("m")) {
                host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - Admob - type - " + adType);

                if (!host.prefs.getBoolean(host.context.getString(R.string.spShowAdmobAds), host.adsConfig.defaultShowAdmobAds)) {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - Admob - While show = false - type - " + adType);
                    showNextAd(attempt + 1, _type);
                } else {
                    // With onlyIfCached and no AdMob callback yet, nothing was ever loaded, so
                    // this network is skipped.
                    if (admobLoadCallback==null && !onlyIfCached) initAdmob();
                    if (admobLoadCallback==null) {
                        host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because no cach - While OnlyIFCached = true- type = " + adType);
                        showNextAd(attempt + 1, adType);
                    }else if(admobAd != null) {
                        if (canShowAd()) {
                            try{admobAd.show(activity);}catch (Exception e){showNextAd(attempt + 1, adType);}
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - AdMob - type = " + adType);
                        }
                    } else {
                        // The pending flag tells the shared onAdLoaded callback to show the result
                        // instead of caching it. If load throws, the chain moves to the next
                        // attempt.
                        try{InterstitialAd.load (host.context, admobAdUnitId, adRequest, admobLoadCallback);admobShowPending = true;}
                        catch (Exception e){showNextAd(attempt + 1, adType);}
                    }
                }
            } else if (n.equalsIgnoreCase("s")) {
                if (!host.prefs.getBoolean(host.context.getString(R.string.spShowStartAppAds), host.adsConfig.defaultShowStartAppAds)) {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - StartApp - While show = false - type - " + adType);
                    showNextAd(attempt + 1, _type);
                } else {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - StartApp - type - " + adType);
                    // A StartApp object is created here only when the request may load.
                    if(startAppAd==null && !onlyIfCached) startAppAd = new StartAppAd(host.context);

                    if (startAppAd==null){
                        host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because no cach - startApp  type - " + adType);
                        showNextAd(attempt + 1, _type);
                    }else if (startAppAd.isReady()) {
                        if (canShowAd()) {
                            // The display outcome is handled by StartAppShowListener, which
                            // receives this manager.
                            startAppAd.showAd(new StartAppShowListener(this));
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - StartApp - type = " + adType);
                        }
                    } else {
                        // With onlyIfCached set, an ad that is not ready counts as a failed
                        // attempt. Otherwise a load with startAppShowPending set continues the
                        // chain in its listener.
                        if (onlyIfCached){
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because no cash - startApp  type - " + adType);
                            startAppShowPending = false;
                            showNextAd(attempt + 1, adType);
                        }else {
                            startAppShowPending = true;
                            loadStartAppAd();
                        }
                    }
                }

            } else if (n.equalsIgnoreCase("f")) {
                if (!host.prefs.getBoolean(host.context.getString(R.string.spShowFacebookAds), host.adsConfig.defaultShowFacebookAds)) {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - FaceBook - While show = false - type - " + adType);
                    showNextAd(attempt + 1, _type);
                } else {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - FaceBook - type - " + adType);
                    // With onlyIfCached, a Facebook interstitial that was never created is
                    // skipped.
                    if(facebookAd==null && !onlyIfCached) initFacebookAd();

                    if (facebookAd == null) {
                        host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because- Facebook = null -Type = " + adType);
                        facebookShowPending = false;
                        showNextAd(attempt + 1, adType);
                    } else if (facebookAd.isAdLoaded()) {
                        // A loaded Facebook ad counts as stale 55 minutes after facebookCachedAt.
                        // For example, an ad cached at minute 0 and requested at minute 56 is
                        // reloaded with a pending show instead of shown.
                        Calendar now = Calendar.getInstance();
                        Calendar cashExpiryDate = Calendar.getInstance();
                        cashExpiryDate.setTimeInMillis(facebookCachedAt);
                        cashExpiryDate.add(Calendar.MINUTE, 55);
                        // if expired
                        if (now.compareTo(cashExpiryDate) > 0) {
                            facebookShowPending = true;
                            loadFacebookAd();
                        } else {
                            try {
                                if (canShowAd()) {
                                    facebookAd.show();
                                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - FaceBook - type =" + adType);
                                }
                            }catch (Exception e){showNextAd(attempt + 1, adType);host.trackEvent("jca", "Exception", "FaceBook Ad Exception = " + e.toString());}
                        }
                    } else {
                        if (onlyIfCached){
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because no cash - Facebook -Type = " + adType);
                            showNextAd(attempt + 1, adType);
                        }else{
                            facebookShowPending = true;
                            loadFacebookAd();
                        }

                    }
                }
            } else if (n.equalsIgnoreCase("i")) {
                if (!host.prefs.getBoolean(host.context.getString(R.string.spShowIronSourceAds), host.adsConfig.defaultShowIronSourceAds)) {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - ironSource - While show = false - type - " + adType);
                    showNextAd(attempt + 1, _type);
                } else {
                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Requested - ironSource - type - " + adType);
                    // Readiness is asked of the IronSource SDK directly, since this class keeps no
                    // IronSource ad object.
                    if (IronSource.isInterstitialReady()) {
                        try {
                            if (canShowAd()) {
                                IronSource.showInterstitial(host.prefs.getString(host.context.getString(R.string.spIronSourceFullScreenAdId), host.adsConfig.defaultIronSourceFullScreenAdId));
                                host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - IronSource - type =" + adType);
                            }
                        }catch (Exception e){showNextAd(attempt + 1, adType);host.trackEvent("jca", "Exception", "IronSource Ad Exception = " + e.toString());}
                    } else {
                        if (onlyIfCached){
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Show fail because no cash - IronSource -Type = " + adType);
                            showNextAd(attempt + 1, adType);
                        }else {
                            // loadIronSourceAd replaces the global listener, and with the flag
                            // set, onInterstitialAdReady shows the result.
                            ironSourceShowPending = true;
                            loadIronSourceAd();
                        }
                    }
                }
            } else {
                // Unknown letters, including empty fields from doubled dashes, count as a failed
                // attempt.
                showNextAd(attempt + 1, _type); // for possible errors or blank spots
            }
        }
        else resetShowState();

    }

    // Ad SDK Initializers --------------------------------
    public final void initAdmob() {
        adRequest = new AdRequest.Builder().build();
        admobAdUnitId = host.prefs.getString(host.context.getString(R.string.spAdMobFullScreenAdId), host.adsConfig.defaultAdMobFullScreenAdId);
        admobLoadCallback =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd _ad) {
                        if (_ad != null) {
                            admobAd = _ad;
                            admobAd.setFullScreenContentCallback(new AdmobContentCallback(FullScreenAdManager.this));

                            if (admobShowPending) {
                                try {
                                    // If canShowAd refuses, this returns before admobShowPending
                                    // is cleared. canShowAd has already reset the busy state.
                                    if (!canShowAd()) return;
                                    admobAd.show(activity);
                                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - AdMob - type = " + adType);
                                } catch (Exception e) {
                                    host.trackEvent("jca", "Show Full Screen Ad", "AdMob Show Exception - " + e.getMessage());
                                    if (admobShowPending) {
                                        showNextAd(attempt + 1, adType);
                                    }
                                }

                                // Cleared after a show or a caught failure, so the next load only
                                // caches.
                                admobShowPending = false;

                            } else {
                                host.trackEvent("jca", "Show Full Screen Ad", "Ad Cached - Admob");
                            }

                        } else {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Failed - Admob Load Error");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load while a show is pending moves to the next network.
                        // Otherwise it is only tracked.
                        if (admobShowPending) {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Failed - Admob - type = " + adType);
                            admobShowPending = false;
                            showNextAd(attempt + 1, adType);
                        } else {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Cach Failed - Admob");
                        }
                    }
                };
    }

    /**
     * Uses the placement id stored in preferences, falling back to the config default. The ad can
     * show only after loadFacebookAd finishes loading it.
     */
    public final void initFacebookAd() {
        facebookAd = new com.facebook.ads.InterstitialAd(host.context, host.prefs.getString(host.context.getString(R.string.spFacebookFullScreenAdId), host.adsConfig.defaultFacebookFullScreenAdId));
    }

    /**
     * Builds a new listener on each load and passes it through the load config. It needs
     * facebookAd to be non-null, and the callers create it first when it is missing.
     */
    public void loadFacebookAd() {
        InterstitialAdListener theAdListener =
                new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // With a pending show, the flag is cleared before showing, so a later load
                        // only caches. Only a load with no pending show records facebookCachedAt.
                        if (facebookShowPending) {
                            facebookShowPending = false;
                            try {
                                if (canShowAd()) {
                                    facebookAd.show();
                                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - FaceBook - type =" + adType);
                                }
                            } catch (Exception e) {
                                showNextAd(attempt + 1, adType);
                                host.trackEvent("jca", "Exception", "FaceBook Ad Exception = " + e.toString());
                            }

                        } else {
                            Calendar now = Calendar.getInstance();
                            facebookCachedAt = now.getTimeInMillis();
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Cached - FaceBook");
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dismissal ends the request. With repeat on, another load starts, and it
                        // caches unless a new show is pending.
                        resetShowState();
                        if (repeat) loadFacebookAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // A failed load while a show is pending moves to the next network.
                        if (facebookShowPending) {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Failed - FaceBook - type = " + adType);
                            facebookShowPending = false;
                            showNextAd(attempt + 1, adType);
                        } else {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Cach Failed - FaceBook");
                        }
                    }

                };
        facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(theAdListener).build());
    }

    /**
     * Replaces the global IronSource interstitial listener, calls init with the stored app id,
     * then starts a load. The listener shows the ad when it is ready only if ironSourceShowPending
     * is set. Closing the ad releases the busy state and reloads if repeat is on.
     */
    public void loadIronSourceAd() {
        IronSource.setInterstitialListener(
                new InterstitialListener() {
                    @Override
                    public void onInterstitialAdClosed() {
                        resetShowState();
                        if (repeat) IronSource.loadInterstitial();
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        if (ironSourceShowPending) {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Failed - IronSource - type = " + adType);
                            ironSourceShowPending = false;
                            // On a pending failure, IronSource.onPause is called with the activity
                            // before the next network is tried.
                            IronSource.onPause(activity);
                            showNextAd(attempt + 1, adType);
                        } else {
                            host.trackEvent("jca", "Show Full Screen Ad", "Ad Cach Failed - ironSource");
                        }
                    }

                    @Override
                    public void onInterstitialAdReady() {
                        // A ready ad with no pending show is left cached, and showNextAd finds it
                        // through isInterstitialReady.
                        if (ironSourceShowPending) {
                            ironSourceShowPending = false;
                            try {
                                if (canShowAd()){
                                    IronSource.showInterstitial(host.prefs.getString(host.context.getString(R.string.spIronSourceFullScreenAdId), host.adsConfig.defaultIronSourceFullScreenAdId));
                                    host.trackEvent("jca", "Show Full Screen Ad", "Ad Shown - IronSource - type =" + adType);
                                }
                            }catch (Exception e){showNextAd(attempt + 1, adType);host.trackEvent("jca", "Exception", "IronSource Ad Exception = " + e.toString());}
                        }
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                    }
                }
        );

        IronSource.init(activity, host.prefs.getString(host.context.getString(R.string.spIronSourceAppID), host.adsConfig.defaultIronSourceAppId), IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.loadInterstitial();
    }

    /**
     * Clears requestPending, so new requests stop ending as conflicts. With _destroy, it destroys
     * the Facebook interstitial and every banner view on host.stopAdsBanner, ignoring each
     * failure. _completely ends the whole process with System.exit(0). Otherwise it finishes the
     * activity if that is still alive.
     */
    public final void closeAd(boolean _completely, boolean _destroy) {
        requestPending = false;
        if (_destroy) {
            if (facebookAd != null) facebookAd.destroy();
            if (host.stopAdsBanner != null) {
                if (host.stopAdsBanner.admobView != null) {
                    try {
                        host.stopAdsBanner.admobView.destroy();
                    } catch (Exception e) {}
                }

                if (host.stopAdsBanner.facebookView != null) {
                    try {
                        host.stopAdsBanner.facebookView.destroy();
                    } catch (Exception e) {}
                }

                if (host.stopAdsBanner.ironSourceView != null) {
                    try {
                        IronSource.destroyBanner(host.stopAdsBanner.ironSourceView);
                    } catch (Exception e) {}
                }
            }
        }

        if (_completely) System.exit(0);
        else if (activity != null && !activity.isFinishing()) activity.finish();
    }

    /**
     * adBusy is static and outlives the instance. Clearing it when the instance is finalised stops
     * a manager collected mid-request from blocking later requests with code 10.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        adBusy = false;
    }
}
