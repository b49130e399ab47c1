/*
 * Plain holder of toolkit settings: one static preference file name and instance fields that the
 * app fills or overrides.
 */
package toolkit;

/**
 * Settings the toolkit reads: where preferences live, where settings come from, and the defaults
 * for analytics and messages. The app's own config sets the device and account fields.
 */
public class AppConfig {
    /**
     * Static, so one preference file name serves every config instance in the process.
     */
    public static String prefsName = "jctoolsPrefs";

    public String url = "https://settings.example/SortMaster.php";
    public String defaultPhpUrl = "https://settings.example/AppSettings.php";
    public String defaultAppLink = "https://play.google.com/store/apps/details?id=zaltevan.flashalerts";
    public String otherAppsUrl = "https://apps.example/Android";
    public String appName = "Flash Alerts";
    public int appVersion = 1;

    public boolean trackingEnabled = true;
    public boolean trackByFacseookAnalytics = true;
    public boolean sendFacebookAnalytics = true;
    /**
     * Dash-separated category lists, in the same dash format as the ad lists.
     */
    public String trackingCategorySeparated = "use-usein-useout";
    public String facebookAnalyticsCategories = "app-use-user-jca-JCTRate-JCTShare-JCTWebDialog-JCTMessage-JCTCountry-JCTGetData-jctoolsResults-notifactionsFlash-ex-test";

    /**
     * These switches are kept as text, such as "true" or "false", and not as booleans.
     */
    public String messageShowList = "";
    public String appCanBeReplaced = "true";
    public String appHideControlls = "false";

    public String facebookAppId;
    public String token, userId, secret, apiHost, pushToken, deviceId, versionName;
    public String locale, country, region, timezone, language, carrier, model, manufacturer, osVersion, buildId;
    public String installSource, referrer, campaign, medium, packageLabel, signature, sessionId, nonce, checksum;
    /**
     * These stay null or false until set, so reads before the app config runs see those values.
     */
    public boolean loggingEnabled, analyticsEnabled, debugMode, testMode, sandbox;
}
