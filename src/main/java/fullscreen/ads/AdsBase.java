/*
 * Fetches remote ad and app settings, stores them in shared preferences, and applies them to the
 * StartApp SDK and a stop-ads banner. The constructor can start a fetch through sendRequest. That
 * method posts the stored rotation counts through AppSettingsTask only when forced or when the
 * stored expiry has passed. handleJson takes a settings JSON object, copies its fields into
 * prefsEditor, commits them, and then refreshes stopAdsBanner from the new values. initStartApp
 * reads those stored values to set up StartApp once per process, and setActivity passes a new
 * activity to the full-screen helper and the banner.
 */
package fullscreen.ads;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import app.ads.BannerAdView;
import app.ads.JsonPrefsUtil;
import app.ads.SettingsBase;
import app.dialog.AppSettingsTask;
import app.dialog.Callback;

import java.util.concurrent.TimeUnit;

import jctools.tools.AppToolkit;

import org.json.JSONException;
import org.json.JSONObject;

import zaltevan.flashalerts.R;

public class AdsBase extends AppToolkit {

    /**
     * Assigned by other code. When it is non-null, setActivity gives it each new activity and
     * re-runs its initSdks.
     */
    public FullScreenAdManager fullScreenAdHelper;

    /**
     * Static, so all instances share it. initStartApp sets it to true before initialising
     * StartApp, and nothing in this class sets it back, so a later instance will not initialise
     * StartApp again.
     */
    public static boolean startAppInitialized = false;

    public static boolean configReady = false;

    /**
     * Left null unless other code assigns it. handleJson refreshes it after each commit, and
     * setActivity re-inits it.
     */
    public BannerAdView stopAdsBanner;

    /**
     * Set to true only when initStartApp finds the StartApp splash switched on.
     */
    public boolean splashShown = false;

    /**
     * Holds the fallback StartApp ids used by initStartApp, and the default frequency string read
     * through the banner's manager.
     */
    public SettingsBase adsConfig;

    public boolean mobileAdsInitialized = false;

    /**
     * sendRequestNow is handled here rather than forwarded: the superclass always gets false for getMessage.
     */
    public AdsBase(Context context, SettingsBase config, boolean initTracking, boolean sendRequestNow, boolean countUse) {
        super(context, config, initTracking, false, countUse);
        // The inherited context field is assigned again after the super call. sendRequest and
        // handleJson read it for every preference key.
        this.context = context;
        this.adsConfig = config;
        // When the context is not a FragmentActivity, the cast throws and the exception is
        // swallowed. The constructor then goes on with the activity unchanged.
        try {
            setActivity((FragmentActivity) context);
        } catch (Exception e) {
        }

        // Starts a fetch at once with no callback. force is false, so the expiry check below
        // still decides whether anything is sent.
        if (sendRequestNow)
            sendRequest(null, null, false);
    }

    /**
     * The loadParams argument is ignored; only the rotation counts are sent. Returns true only when a
     * fetch was started.
     */
    @Override
    public boolean sendRequest(ContentValues loadParams, Callback callback, boolean force) {
        ContentValues fullList = new ContentValues();
        // Six counts joined by hyphens. When nothing has been stored yet, all six are zero.
        String rotation = prefs.getString(context.getString(R.string.sprCounts), "0-0-0-0-0-0");
        fullList.put(context.getString(R.string.sprCounts), "" + rotation);

        // The expiry is stored in minutes and converted to milliseconds. For example, 30 minutes
        // gives 1,800,000 ms; with lastUpdate at 1,000,000, a fetch goes out once the clock
        // reaches 2,800,000. With neither value stored, both are 0, so the first call always
        // fetches.
        long lastUpdate = prefs.getLong(context.getString(R.string.spPhpLastUpdate), 0),
                expiryDelay = TimeUnit.MINUTES.toMillis(prefs.getInt(context.getString(R.string.spPhpExpiryDuration), 0));
                if ((force) || (System.currentTimeMillis() >= expiryDelay + lastUpdate)) {
            // The task gets this object, the counts and the caller's callback. This method does
            // not write lastUpdate itself.
            new AppSettingsTask(this, fullList, callback).execute("");
            return true;
        }
        return false;
    }

    @Override
    public void handleJson(JSONObject jObject) throws JSONException {
        // Every JSON key here has the same name as its preference key. The direct getBoolean and
        // getInt calls throw JSONException when a key is missing, so the commit at the end is then
        // not reached.
        JsonPrefsUtil.putFromJson(context, R.string.spStopAdsLink, jObject, prefsEditor, context.getString(R.string.spStopAdsLink));
        prefsEditor.putBoolean(context.getString(R.string.spShowStopAds), jObject.getBoolean(context.getString(R.string.spShowStopAds)));
        JsonPrefsUtil.putFromJson(context, R.string.sprAllFrequs, jObject, prefsEditor, context.getString(R.string.sprAllFrequs));
        JsonPrefsUtil.putFromJson(context, R.string.spRAllMaxRetry, jObject, prefsEditor, context.getString(R.string.spRAllMaxRetry));
        JsonPrefsUtil.putFromJson(context, R.string.spRAllBalanceFactors, jObject, prefsEditor, context.getString(R.string.spRAllBalanceFactors));

        prefsEditor.putInt(context.getString(R.string.spStartFreeLimit), jObject.getInt(context.getString(R.string.spStartFreeLimit)));
        JsonPrefsUtil.putFromJson(context, R.string.spROutPriority, jObject, prefsEditor, context.getString(R.string.spROutPriority));
        JsonPrefsUtil.putFromJson(context, R.string.spRStartPriority, jObject, prefsEditor, context.getString(R.string.spRStartPriority));
        JsonPrefsUtil.putFromJson(context, R.string.spRNavigationPriority, jObject, prefsEditor, context.getString(R.string.spRNavigationPriority));
        JsonPrefsUtil.putFromJson(context, R.string.spRFunctionalPriority, jObject, prefsEditor, context.getString(R.string.spRFunctionalPriority));
        JsonPrefsUtil.putFromJson(context, R.string.spREndPriority, jObject, prefsEditor, context.getString(R.string.spREndPriority));

        JsonPrefsUtil.putFromJson(context, R.string.spRBanPriority, jObject, prefsEditor, context.getString(R.string.spRBanPriority));
        JsonPrefsUtil.putFromJson(context, R.string.spRToBePrepered, jObject, prefsEditor, context.getString(R.string.spRToBePrepered));

        prefsEditor.putBoolean(context.getString(R.string.spShowAdmobAds), jObject.getBoolean(context.getString(R.string.spShowAdmobAds)));
        JsonPrefsUtil.putFromJson(context, R.string.spAdMobAppID, jObject, prefsEditor, context.getString(R.string.spAdMobAppID));
        JsonPrefsUtil.putFromJson(context, R.string.spAdMobFullScreenAdId, jObject, prefsEditor, context.getString(R.string.spAdMobFullScreenAdId));
        JsonPrefsUtil.putFromJson(context, R.string.spAdMobBannerAdId, jObject, prefsEditor, context.getString(R.string.spAdMobBannerAdId));

        prefsEditor.putBoolean(context.getString(R.string.spShowStartAppAds), jObject.getBoolean(context.getString(R.string.spShowStartAppAds)));
        prefsEditor.putBoolean(context.getString(R.string.spShowStartAppReturnAd), jObject.getBoolean(context.getString(R.string.spShowStartAppReturnAd)));
        prefsEditor.putBoolean(context.getString(R.string.spShowStartAppSplash), jObject.getBoolean(context.getString(R.string.spShowStartAppSplash)));
        JsonPrefsUtil.putFromJson(context, R.string.spStartAppDeveloperId, jObject, prefsEditor, context.getString(R.string.spStartAppDeveloperId));
        JsonPrefsUtil.putFromJson(context, R.string.spStartAppAppID, jObject, prefsEditor, context.getString(R.string.spStartAppAppID));
        JsonPrefsUtil.putFromJson(context, R.string.spStartAppConsentedCountries, jObject, prefsEditor, context.getString(R.string.spStartAppConsentedCountries));

        prefsEditor.putBoolean(context.getString(R.string.spShowFacebookAds), jObject.getBoolean(context.getString(R.string.spShowFacebookAds)));
        JsonPrefsUtil.putFromJson(context, R.string.spFacebookFullScreenAdId, jObject, prefsEditor, context.getString(R.string.spFacebookFullScreenAdId));
        JsonPrefsUtil.putFromJson(context, R.string.spFacebookBannerAdId, jObject, prefsEditor, context.getString(R.string.spFacebookBannerAdId));
        // The rectangle banner id is optional. When it is missing, the exception is swallowed and
        // any value stored earlier is kept.
        try {
            prefsEditor.putString(context.getString(R.string.spFacebookRectangleBannerAdId), jObject.getString(context.getString(R.string.spFacebookRectangleBannerAdId)));
        } catch (Exception e) {
        }

        prefsEditor.putBoolean(context.getString(R.string.spShowIronSourceAds), jObject.getBoolean(context.getString(R.string.spShowIronSourceAds)));
        JsonPrefsUtil.putFromJson(context, R.string.spIronSourceAppID, jObject, prefsEditor, context.getString(R.string.spIronSourceAppID));
        JsonPrefsUtil.putFromJson(context, R.string.spIronSourceFullScreenAdId, jObject, prefsEditor, context.getString(R.string.spIronSourceFullScreenAdId));
        JsonPrefsUtil.putFromJson(context, R.string.spIronSourceBannerAdId, jObject, prefsEditor, context.getString(R.string.spIronSourceBannerAdId));
        try {
            prefsEditor.putString(context.getString(R.string.spIronSourceRectangleBannerAdId), jObject.getString(context.getString(R.string.spIronSourceRectangleBannerAdId)));
        } catch (Exception e) {
        }

        // The second block runs only when the response carries spApplink; the commit after it
        // stores the ad settings above either way.
        if (jObject.has(context.getString(R.string.spApplink))) {
            prefsEditor.putInt(context.getString(R.string.spPhpExpiryDuration), jObject.getInt(context.getString(R.string.spPhpExpiryDuration)));
            JsonPrefsUtil.putFromJson(context, R.string.spApplink, jObject, prefsEditor, context.getString(R.string.spApplink));
            prefsEditor.putInt(context.getString(R.string.spUsesBeforeRate), jObject.getInt(context.getString(R.string.spUsesBeforeRate)));
            prefsEditor.putBoolean(context.getString(R.string.spSendFacebookAnalytics), jObject.getBoolean(context.getString(R.string.spSendFacebookAnalytics)));
            prefsEditor.putBoolean(context.getString(R.string.spTrackByFacseookAnalytics), jObject.getBoolean(context.getString(R.string.spTrackByFacseookAnalytics)));
            JsonPrefsUtil.putFromJson(context, R.string.spTrackingCategories, jObject, prefsEditor, context.getString(R.string.spTrackingCategories));
            JsonPrefsUtil.putFromJson(context, R.string.spFacebookAnalyticsCategories, jObject, prefsEditor, context.getString(R.string.spFacebookAnalyticsCategories));
            JsonPrefsUtil.putFromJson(context, R.string.spFacebookAppID, jObject, prefsEditor, context.getString(R.string.spFacebookAppID));

            JsonPrefsUtil.putFromJson(context, R.string.spOtherAppsUrl, jObject, prefsEditor, context.getString(R.string.spOtherAppsUrl));
            prefsEditor.putBoolean(context.getString(R.string.spShowOtherApps), jObject.getBoolean(context.getString(R.string.spShowOtherApps)));
            // The whole response is kept as one string next to the separate fields.
            prefsEditor.putString(context.getString(R.string.spAllAppData), jObject.toString());

            //for message if found
            if (jObject.has("message")) {
                // A new message replaces the stored one only when its number is higher. For
                // example, stored 3 and incoming 4 is saved, while incoming 3 is skipped; with
                // nothing stored, the default 0 lets any positive number through.
                if (prefs.getInt(context.getString(R.string.spMessageNo), 0) < jObject.getInt("messageNo")) {
                    JsonPrefsUtil.putFromJson(context, R.string.spMessageTitle, jObject, prefsEditor, context.getString(R.string.spMessageTitle));
                    JsonPrefsUtil.putFromJson(context, R.string.spMessageString, jObject, prefsEditor, context.getString(R.string.spMessageString));
                    prefsEditor.putInt(context.getString(R.string.spMessageNo), jObject.getInt(context.getString(R.string.spMessageNo)));
                    prefsEditor.putInt(context.getString(R.string.spMessageType), jObject.getInt(context.getString(R.string.spMessageType)));
                }
            }

            if (jObject.has(context.getString(R.string.spWebMessageURL))) {
                // Web messages follow the same higher-number-wins rule, with their own counter
                // starting from 0.
                if (prefs.getInt(context.getString(R.string.spWebMessageNumber), 0) < jObject.getInt(context.getString(R.string.spWebMessageNumber))) {
                    prefsEditor.putInt(context.getString(R.string.spWebMessageNumber), jObject.getInt(context.getString(R.string.spWebMessageNumber)));
                    prefsEditor.putInt(context.getString(R.string.spWebMessageType), jObject.getInt(context.getString(R.string.spWebMessageType)));
                    JsonPrefsUtil.putFromJson(context, R.string.spWebMessageURL, jObject, prefsEditor, context.getString(R.string.spWebMessageURL));
                    JsonPrefsUtil.putFromJson(context, R.string.spWebMessageOkURL, jObject, prefsEditor, context.getString(R.string.spWebMessageOkURL));
                    JsonPrefsUtil.putFromJson(context, R.string.spWebMessageTitle, jObject, prefsEditor, context.getString(R.string.spWebMessageTitle));
                    JsonPrefsUtil.putFromJson(context, R.string.spWebMessageString, jObject, prefsEditor, context.getString(R.string.spWebMessageString));
                    prefsEditor.putInt(context.getString(R.string.spWebMessageButtons), jObject.getInt(context.getString(R.string.spWebMessageButtons)));
                }
            }
        }
        // The commit has to run before the banner update below, because that code reads the new
        // frequency and stop-ads values back from prefs.
        prefsEditor.commit();
        if (stopAdsBanner != null) {
            if (stopAdsBanner.activity != null && !stopAdsBanner.activity.isFinishing()) {
                // the seventh frequency entry switches the banner off when it is 0
                if (Integer.parseInt(stopAdsBanner.manager.prefs.getString(stopAdsBanner.manager.context.getString(R.string.sprAllFrequs), stopAdsBanner.manager.adsConfig.defaultAllFrequencies).split("-")[6]) == 0) {
                    stopAdsBanner.adContainer.setVisibility(View.GONE);
                } else {
                    // A new ad is requested only when the container is empty, so an ad that is
                    // already shown is not replaced.
                    if (stopAdsBanner.adContainer.getChildAt(0) == null)
                        stopAdsBanner.requestAd();
                }
                TextView tvStopAds = (TextView) stopAdsBanner.findViewById(R.id.tvStopAds);
                if (stopAdsBanner.manager.prefs.getBoolean(stopAdsBanner.activity.getString(R.string.spShowStopAds), false)) {
                    // The click listener is attached only when the label changes from hidden to
                    // visible, so repeated refreshes do not set it again.
                    if (tvStopAds.getVisibility() == View.GONE) {
                        tvStopAds.setVisibility(View.VISIBLE);
                        tvStopAds.setOnClickListener(stopAdsBanner);
                    }
                } else
                    tvStopAds.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns true only on the one call that initialises StartApp. Later calls, or calls made
     * while StartApp is switched off, just disable its splash. Stored ids fall back to the adsConfig
     * defaults.
     */
    public boolean initStartApp(FragmentActivity activity) {
        // The flag is set before any SDK call. A failure later in this block therefore still
        // counts as the one initialisation.
        if (!startAppInitialized && prefs.getBoolean(context.getString(R.string.spShowStartAppAds), false)) {
            startAppInitialized = true;
            Boolean showStartAppReturnAd = prefs.getBoolean(context.getString(R.string.spShowStartAppReturnAd), false);
            // A live activity gets the overload that also takes the developer id and can show the
            // splash. Otherwise only the app id is passed, along with the plain context.
            if (activity != null && !activity.isFinishing()) {
                StartAppSDK.init(activity, prefs.getString(context.getString(R.string.spStartAppDeveloperId), adsConfig.StartAppDeveloperId), prefs.getString(context.getString(R.string.spStartAppAppID), adsConfig.StartAppAppID), showStartAppReturnAd);
                if (prefs.getBoolean(context.getString(R.string.spShowStartAppSplash), false)) {
                    trackEvent("jca", "Show Full Screen Ad", "StartApp Splash Shown");
                    splashShown = true;
                } else {
                    StartAppAd.disableSplash();
                }
            } else
                StartAppSDK.init(context, prefs.getString(context.getString(R.string.spStartAppAppID), adsConfig.StartAppAppID), showStartAppReturnAd);

            // The consent check is a substring test of the stored country within the stored
            // consented list. For example, the list "eg,sa" with country "sa" grants consent,
            // while any country absent from the list denies it. The defaults apply when either
            // value is missing.
            if (prefs.getString(context.getString(R.string.spStartAppConsentedCountries), "eg").contains(prefs.getString(context.getString(R.string.spCountry), "no"))) {
                StartAppSDK.setUserConsent(context,
                        "pas",
                        prefs.getLong(context.getString(R.string.spInstallationTime), 0),
                        true);
            } else {
                StartAppSDK.setUserConsent(context,
                        "pas",
                        prefs.getLong(context.getString(R.string.spInstallationTime), 0),
                        false);
            }

            return true;
        } else
            StartAppAd.disableSplash();
        return false;
    }


    public void setActivity(FragmentActivity activity) {
        // A null activity changes nothing here, so the previous activity stays in place for all
        // holders.
        if (activity != null)
            this.activity = activity;
        // Each helper re-runs initSdks against the new activity, and helpers that are still null
        // are skipped. On the constructor's call both are usually null, since their fields have no
        // initialiser.
        if (activity != null && fullScreenAdHelper != null) {
            fullScreenAdHelper.activity = activity;
            fullScreenAdHelper.initSdks();
        }
        if (activity != null && stopAdsBanner != null) {
            stopAdsBanner.activity = activity;
            stopAdsBanner.initSdks();
        }
    }
}
