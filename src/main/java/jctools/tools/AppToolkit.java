/*
 * Loads app settings from a server and shows the messages it sends. All state lives in one
 * SharedPreferences file, reached through the shared prefs and prefsEditor fields. The constructor
 * applies the saved language, can start Facebook tracking, and can call sendRequest, which runs
 * SendReqest in the background. There, post sends the given parameters plus addDeviceInfo's fields
 * as a form body to config.url, and onPostExecute hands the JSON reply to handleJson, which copies
 * its fields into preferences through the getJSON helpers. Later, showPendingMessage reads those
 * stored fields and shows an alert or web dialog, launching TransparentActivity when no live
 * activity exists.
 */
package jctools.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.core.app.NotificationCompat;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.facebook.appevents.internal.ActivityLifecycleTracker;

import toolkit.AppConfig;
import app.dialog.CancelListener;
import app.dialog.Callback;
import app.dialog.NoInternetDialog;
import app.dialog.OkListener;
import app.dialog.RateDialog;
import app.dialog.WebMessageDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import zaltevan.flashalerts.R;

public class AppToolkit {
    /**
     * Set by every constructor call, so it holds the most recently built toolkit.
     * TransparentActivity reaches the toolkit only through this field, so a toolkit must be
     * constructed before that activity starts.
     */
    public static AppToolkit instance;

    public AppConfig config;
    public Context context;
    /**
     * Live activity that the dialog methods fall back on when the caller's activity is null or
     * finishing. It stays null when the constructor's context is not a FragmentActivity, and
     * TransparentActivity overwrites it with itself.
     */
    public FragmentActivity activity;

    public SharedPreferences prefs;
    /**
     * One editor shared by every method. A put without its own commit is still written when any
     * later commit runs on this same editor, because an editor keeps pending changes until they
     * are committed.
     */
    public SharedPreferences.Editor prefsEditor;

    public AppEventsLogger facebookLogger;



    /**
     * The steps run in this order because each needs the one before: prefs must exist before
     * applyLanguage, tracking and the request read it. With getMessage true the request is sent
     * with empty parameters, which post fills through addDeviceInfo, and its reply arrives later
     * through onPostExecute.
     */
    public AppToolkit(Context context, AppConfig config, boolean initTracking, boolean getMessage, boolean countUse)
    {
        instance = this;
        this.context = context;
        this.config = config;
        if (prefs == null) {
            prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        }
        if (prefsEditor == null) {
            prefsEditor = prefs.edit();
        }
        applyLanguage(null);
        if (initTracking) {
            // The category "TrackAll" passes initTracking's category test whatever list is stored,
            // so only the Facebook tracking flag decides here.
            initTracking("TrackAll");
        }
        if (getMessage) {
            sendRequest(null, null, false);
        }
        try {
            // A context that is not a FragmentActivity makes this cast throw ClassCastException,
            // which is swallowed, leaving activity null.
            activity = (FragmentActivity) context;
        } catch (Exception e) {
        }
        if (countUse) {
            // Adds one use to the stored count and folds the current hour into the stored average
            // hour.
            countUse(1);
        }


    }

    /**
     * Blocks the calling thread, so it is called from SendReqest's background step. It posts the
     * device info of settings, merged into p, as a UTF-8 form body and returns the whole reply,
     * each line followed by a newline. A non-200 status or any exception returns the string "no",
     * which onPostExecute treats as failure; this includes a URL that does not open an HTTPS
     * connection and so fails the cast.
     */
    public static String post(AppToolkit settings, String url, ContentValues p, Callback callback) {

        URL appSettingsUrl;
        // Returned unchanged unless a 200 reply is read.
        String jsonDetails = "no";
        HttpsURLConnection urlConnection;
        try {
            Log.e("aaa", "load App Settings - start");
            appSettingsUrl = new URL(url);
            urlConnection = (HttpsURLConnection) appSettingsUrl.openConnection();
            // Times are in milliseconds: 10 seconds to wait for data, 15 seconds to connect.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // addDeviceInfo adds its fields to p itself, or to a new ContentValues when p is null,
            // so the caller's object also gains the device fields.
            writer.write(settings.encodeUrl(settings.addDeviceInfo(p)));

            writer.flush();
            writer.close();
            os.close();
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {

                InputStream in = urlConnection.getInputStream();


                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = null;
                StringBuilder sb = new StringBuilder();

                // readLine strips line endings and they are put back as "\n", so a one-line reply
                // "{}" comes back as "{}\n", which JSONObject still parses.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

               jsonDetails = sb.toString();

                urlConnection.disconnect();

            } else {
                Log.e("aaa", "PHP error- staus code = " + responseCode);
            }

        } catch (Exception e) {
            Log.e("aaa", "jcTools\nloadGeneralAppSettings\nconnection exception\n" + e.toString());
        }
        return jsonDetails;
    }


    /**
     * Posts one high-priority notification that opens intent when tapped and is removed once
     * tapped. The fixed id 1 makes each call replace the previous notification, and request code 0
     * with FLAG_UPDATE_CURRENT makes the pending intent keep the newest intent's extras. On API 26
     * and later the channel is registered before notify, named after channelID and described by it
     * by default, since a notification on an unregistered channel is not shown there.
     */
    public static void showNotification(Context context, Intent intent, String channelID, String channelDescription, int notificationIcon, String notificationTittle, String notificationMessage)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
        builder.setSmallIcon(notificationIcon);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);

        // NEW_TASK is needed because context may be a service or application context rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (notificationTittle != null) builder.setContentTitle(notificationTittle);
        if (notificationMessage != null) builder.setContentText(notificationMessage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelID, channelID, importance);
            if (channelDescription != null)
                channel.setDescription(channelDescription);
            else
                channel.setDescription(channelID);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        Notification notification = builder.build();
        androidx.core.app.NotificationManagerCompat.from(context).notify(1, notification);


    }

    /**
     * Returns whether the active network reports connected. When offline it may show a toast and,
     * at most one at a time, a NoInternetDialog. The dialog needs a live activity: a finishing
     * argument is dropped and this.activity is used instead if it is live; with neither, no dialog
     * is shown. NoInternetDialog.isVisible keeps a second dialog from opening while one is up. tag
     * names the dialog fragment and callback is passed to it.
     */
    public boolean checkInternet(boolean showToast, boolean showDialog, FragmentActivity activity, String tag, Callback callback) {
        // true if Internet Available
        // false if not

        // do not show dialog if it's already showen
       if (activity != null)
        {
            if (activity.isFinishing())
            {
                activity = null;
            }
        }
        if (activity == null)
        {
            if (this.activity != null && !this.activity.isFinishing())
            {
                activity = this.activity;
            }
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network at all, for example in airplane mode, so it
        // counts as offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            if (!NoInternetDialog.isVisible
                    && showDialog
                    && activity != null
                    && !activity.isFinishing()
               )
            {
                NoInternetDialog noInternet = new NoInternetDialog(this, activity, callback);
                noInternet.show(activity.getFragmentManager(), tag);
            }
            if (showToast) {
                // The toast uses the toolkit's context, so it appears even when no activity is
                // available for the dialog.
                Toast.makeText(context, R.string.noInternetConection, Toast.LENGTH_LONG).show();
            }
        }
        return isConnected;
    }

    /**
     * Builds a form-encoded string from the values: {a:"1 2", b:"x&y"} gives "a=1+2&b=x%26y". An
     * "&" goes only between pairs, and pairs come in the order valueSet() yields. Every value is
     * cast to String, so a non-String value throws ClassCastException, which this method does not
     * catch; addDeviceInfo stores only strings.
     */
    public final String encodeUrl(ContentValues parameters) {

        StringBuilder sb = new StringBuilder();
        String name;
        Object value;
        Iterator<Map.Entry<String, Object>> iterator = parameters.valueSet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> item = iterator.next();
            name = item.getKey().toString();
            value = item.getValue();
            try {
                sb.append(URLEncoder.encode(name, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode((String) value, "UTF-8"));
                if (iterator.hasNext())    sb.append("&");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return sb.toString();
    }
    /**
     * Adds device and usage fields to data, creating it when null, and returns it. They are the
     * stored use count, average use hour, message numbers and database_password string, the app's
     * version code and installer package, the interface language and the network country. Numbers
     * are sent as strings, so an average hour of 13.5 becomes "13.5".
     */
    public final ContentValues addDeviceInfo(ContentValues data)
    {
        if (data == null)
        {
            data = new ContentValues();
        }
        data.put(context.getString(R.string.spUseCount),         ""+ prefs.getInt(context.getString(R.string.spUseCount), 0));
        data.put(context.getString(R.string.spUseHour),          ""+ prefs.getFloat(context.getString(R.string.spUseHour), 0));
        data.put(context.getString(R.string.spMessageNo),        ""+prefs.getInt(context.getString(R.string.spMessageNo), 0));
        data.put(context.getString(R.string.spWebMessageNumber),     ""+prefs.getInt(context.getString(R.string.spWebMessageNumber), 0));
        data.put("database_password",           prefs.getString(context.getString(R.string.spDatabasePassword), ""));
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("verssionCode", packageInfo.versionCode + "");
            // getInstallerPackageName returns null when no installing store is recorded, for
            // example for an app installed by adb; that case is sent as "no".
            String source = context.getPackageManager().getInstallerPackageName(packageInfo.packageName);
            data.put("store", (source == null) ? "no" : source);
        } catch (PackageManager.NameNotFoundException e) {
            data.put("verssionCode",   "0");
            data.put("store", "no");
        }

        try {
            // getISO3Language gives a three-letter code such as "eng", while the fallback gives a
            // two-letter code such as "en", so the server may see either form.
            Locale current = context.getResources().getConfiguration().locale;
            data.put("language", current.getISO3Language());
        } catch (Exception exc) {
            data.put("language", Locale.getDefault().getLanguage());
        }
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                data.put("country", telephonyManager.getNetworkCountryIso());
                // Each call also saves the country and logs it as a JCTCountry event, so every
                // request that carries device info produces that event.
                prefsEditor.putString(context.getString(R.string.spCountry), telephonyManager.getNetworkCountryIso()).commit();
                trackEvent("JCTCountry", "country", telephonyManager.getNetworkCountryIso());
            }
            else {
                data.put("country", "no");
            }
        }
        catch (Exception e) {
            data.put("country", "no");
        }
        String appInstanceID = prefs.getString(context.getString(R.string.spAppInstanceID), "no");
        // "no" is the stored default meaning no ID yet. Only on that first call is a random UUID
        // saved and manufacturer, brand and model sent as well; later calls send just the saved
        // ID.
        if (appInstanceID.equals("no")) {
            appInstanceID = UUID.randomUUID().toString();
            prefsEditor.putString(context.getString(R.string.spAppInstanceID), appInstanceID).commit();
            data.put("manufactur",            Build.MANUFACTURER);
            data.put("brand",                 Build.BRAND);
            data.put("model",                 Build.MODEL);

        }
        data.put("appInstanceID", appInstanceID);
        return data;
    }
    /**
     * Sends an event to Facebook only when three checks pass: analytics is allowed (default true),
     * Facebook analytics is allowed (default from config), and category appears in the
     * hyphen-separated list. With "JCTCountry-JCTMessage" stored, "JCTMessage" is sent and "ex" is
     * dropped. The SDK is initialized on first use and the logger is created once and kept.
     */
    public void trackEvent(String category, String sorce, String action)
    {
        if (prefs.getBoolean(context.getString(R.string.spSendAnalytics), true))
        {
            // A null action becomes a fixed text, so the length() and substring() calls below
            // never see null.
            if (action == null) action = "null action";

            if (prefs.getBoolean(context.getString(R.string.spSendFacebookAnalytics), config.sendFacebookAnalytics))
            {
                List<String> sendCat = Arrays.asList(prefs.getString(context.getString(R.string.spFacebookAnalyticsCategories), config.facebookAnalyticsCategories).split("-"));
                if (sendCat.contains(category))
                {
                    if ( ! FacebookSdk.isInitialized())
                    {
                        try {
                            FacebookSdk.sdkInitialize(context);
                        }catch (Exception exc)
                        {
                            trackEvent("ex", "JCTools", "Facebook Initializ Exception" + exc.toString());
                            return;
                        }
                    }
                    if (facebookLogger == null)
                    {
                        facebookLogger = AppEventsLogger.newLogger(context);
                    }
                    Bundle b = new Bundle();
                    // The "Category" parameter carries the app name, not the category argument.
                    b.putString("Category", config.appName);
                    b.putString("Action Sorce", sorce);
                    // The event name is action cut to its first 38 characters.
                    if (action.length() > 38) {
                        action = action.substring(0, 38);
                    }
                    // Logs through the logger's implementation object with value 1.0, tagging the
                    // event with the current session id from ActivityLifecycleTracker.
                    facebookLogger.loggerImpl.logEvent(action , 1.0, b, false, ActivityLifecycleTracker.getCurrentSessionGuid());
                }
            }
        }


    }

    public void refreshLanguage() { applyLanguage(null); }

    /**
     * Forces the stored interface language onto the default Locale and onto the resources of
     * activity, or of the toolkit's context when activity is null. The stored value "no" leaves
     * the system language in place. The configuration context is created but not kept, so the
     * change takes effect through updateConfiguration, which alters the resources object in place
     * for later string lookups.
     */
    public void applyLanguage(Activity activity)
    {
        String lang = prefs.getString(context.getString(R.string.spInterfaceLangauge), "no");
        if (! lang.equals("no"))
        {
            // The stored value is used as a bare language code, such as "de", with no country
            // part.
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Resources resources = (activity != null) ? activity.getResources() : context.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            config.locale = locale;
            if (activity != null)
                activity.createConfigurationContext(config);
            else
                context.createConfigurationContext(config);
            resources.updateConfiguration(config, resources.getDisplayMetrics());

        }
    }

    /**
     * Shows a non-cancelable warning alert with an OK button, and shows nothing when activity is
     * null or finishing. activityVisible is handed to OkListener, and both listeners get this
     * toolkit. The button text comes from the toolkit's context, not the activity's.
     */
    public void showMessageDialog(FragmentActivity activity, String title, String message, boolean activityVisible)

    {
        String okString = context.getString(R.string.ok);
        String cancelString = context.getString(R.string.cancel);
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_warning);
        builder.setPositiveButton(okString , new OkListener(this, null, activity, activityVisible));
        builder.setCancelable(false);
        builder.setOnCancelListener(new CancelListener(this, null));
        if (! activity.isFinishing())
            builder.show();
    }

    /**
     * Shows whatever message handleJson stored and returns whether one was pending. Stored type -1
     * means nothing pending; type 1 is shown once and then cleared; type 2 is kept and shown again
     * on every call; type 3 is shown with activityVisible true. A stored type of 0 counts as
     * pending but shows nothing. A plain message and a web message can both be shown in one call.
     */
    public boolean showPendingMessage(FragmentActivity activity, boolean openActivity)
    {
        int messageType = prefs.getInt(context.getString(R.string.spMessageType),-1);
        int webMessageType = prefs.getInt(context.getString(R.string.spWebMessageType),-1);
        if (messageType < 0 && webMessageType < 0)
        {
            return false;
        }
        // Falls back to the toolkit's own activity when the caller passes none or one that is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            if (this.activity != null && !this.activity.isFinishing())
            {
                activity = this.activity;
            }
        }
        if (activity == null || activity.isFinishing()) {
            // With no live activity, TransparentActivity is started and calls back here with
            // itself; without openActivity the message stays pending and false is returned.
            if (openActivity) {
                Intent in = new Intent();
                in.setClass(context, TransparentActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);

            }
            else
            {
                return false;
            }
            return true;
        }

        if (messageType > 0) {
            switch (messageType) {
                case 1:
                    showMessageDialog(activity,
                            prefs.getString(context.getString(R.string.spMessageTitle),""),
                            prefs.getString(context.getString(R.string.spMessageString),""),
                            TransparentActivity.visible
                    );
                    // Clearing to -1 makes type 1 a one-time message; type 2 leaves the stored
                    // type as it is, so the same text appears on the next call.
                    prefsEditor.putInt(context.getString(R.string.spMessageType), -1).commit();
                    break;
                case 2:
                    showMessageDialog(activity,
                            prefs.getString(context.getString(R.string.spMessageTitle),""),
                            prefs.getString(context.getString(R.string.spMessageString),""),
                            TransparentActivity.visible
                    );
                    break;
                case 3:
                    showMessageDialog(activity,
                            prefs.getString(context.getString(R.string.spMessageTitle),""),
                            prefs.getString(context.getString(R.string.spMessageString),""),
                            true
                    );
                    break;
                default:
                    break;
            }
        }


        if (webMessageType > 0)
        {
            // without a connection the stored text is shown instead of the web page
            if (! checkInternet(false, false, null, null, null))
            {
                switch (webMessageType) {
                    case 1:
                        showMessageDialog(activity,
                                prefs.getString(context.getString(R.string.spWebMessageTitle),""),
                                prefs.getString(context.getString(R.string.spWebMessageString),""),
                                TransparentActivity.visible
                        );
                        prefsEditor.putInt(context.getString(R.string.spWebMessageType), -1).commit();
                        break;
                    case 2:
                        showMessageDialog(activity,
                                prefs.getString(context.getString(R.string.spWebMessageTitle),""),
                                prefs.getString(context.getString(R.string.spWebMessageString),""),
                                TransparentActivity.visible
                        );
                        break;
                    case 3:
                        showMessageDialog(activity,
                                prefs.getString(context.getString(R.string.spWebMessageTitle),""),
                                prefs.getString(context.getString(R.string.spWebMessageString),""),
                                true
                        );
                        break;
                }
                return true;
            }
            // The event label carries the stored web message number, or -1 if none was stored.
            trackEvent("JCTMessage", "Web Message Recived", "Web Message Recived No. " + prefs.getInt(context.getString(R.string.spWebMessageNumber), -1));
            // TransparentActivity.visible is true while the helper activity is open, so a dialog
            // shown from it always uses type 3 instead of the stored type.
            if (TransparentActivity.visible)
            {
                webMessageType = 3;
            }

            WebMessageDialog wmd = new WebMessageDialog(
                    this
                    ,prefs.getString(context.getString(R.string.spWebMessageURL),null)
                    ,prefs.getString(context.getString(R.string.spWebMessageTitle),null)
            	    ,prefs.getString(context.getString(R.string.spWebMessageOkURL),null)
            	    ,"Web Messamge Shown No."+prefs.getInt(context.getString(R.string.spWebMessageNumber),-1)
                    ,webMessageType
                    ,prefs.getInt(context.getString(R.string.spWebMessageButtons),1)
                    );
            wmd.show(activity.getFragmentManager(), "WebMessageDialogFragment");
            // Reads the stored type rather than the local one, so a type 1 message is cleared even
            // when it was shown as type 3 through TransparentActivity.
            if (prefs.getInt(context.getString(R.string.spWebMessageType), 1) == 1)
            {
                prefsEditor.putInt(context.getString(R.string.spWebMessageType), -1).commit();
            }


        }

        return true;
    }

    /**
     * Shows the rate dialog on the given activity, or on the toolkit's activity when the given one
     * is missing or finishing, and does nothing when neither is live.
     */
    public void showRateDialog( FragmentActivity activity)
    {
        if (activity == null || activity.isFinishing())
        {
            if (this.activity == null || this.activity.isFinishing())
            {
                return;
            }
            activity = this.activity;
        }
        // Without internet no dialog appears; checkInternet shows a toast instead.
        if (checkInternet(true, false, null, null, null)) {
            RateDialog d = new RateDialog(this, activity, config);
            d.show(activity.getFragmentManager(), "rate");
        }
    }



    /**
     * Activates Facebook app event logging when cate is "TrackAll" or appears in the stored
     * hyphen-separated list, and Facebook tracking is enabled (stored value, default from config).
     * The SDK is initialized first when needed; if that throws, the failure goes to trackEvent and
     * activation is skipped. The app ID comes from preferences and falls back to
     * config.facebookAppId.
     */
    public void initTracking(String cate) {

        List<String> listValues = Arrays.asList(prefs.getString(context.getString(R.string.spTrackingCategories), config.trackingCategorySeparated).split("-"));
        if (
                (cate.equals("TrackAll")
                        ||
                        listValues.contains(cate)
                )
                && prefs.getBoolean(context.getString(R.string.spTrackByFacseookAnalytics), config.trackByFacseookAnalytics)
                ) {
            if (!FacebookSdk.isInitialized()) {
                try {
                    FacebookSdk.sdkInitialize(context);
                } catch (Exception exc) {
                    trackEvent("ex", "JCTools", "Facebook Initializ Exception" + exc.toString());
                    return;
                }
            }
            AppEventsLogger.activateApp( (Application) context.getApplicationContext(), prefs.getString(context.getString(R.string.spFacebookAppID), config.facebookAppId));
        }
    }

    /**
     * Adds i to the stored use count and returns the new total. On the very first call it also
     * saves the install time in milliseconds. The average hour is a running mean, new = (old × (n
     * − 1) + hour) / n: an average of 10, a new count of 4 and hour 14 give (30 + 14) / 4 = 11.
     * With no stored average the current hour is the default, so the first use stores that hour.
     */
    public int countUse(int i)
    {
        int countUse = prefs.getInt(context.getString(R.string.spUseCount), 0);
        countUse += i;
        prefsEditor.putInt(context.getString(R.string.spUseCount), countUse).commit();
        Calendar calendar = Calendar.getInstance();
        if (prefs.getLong(context.getString(R.string.spInstallationTime), 0) == 0) {
            prefsEditor.putLong(context.getString(R.string.spInstallationTime), calendar.getTimeInMillis()).commit();
        }
        int hour =  calendar.get(Calendar.HOUR_OF_DAY);
        // running average of the hour of day the app is used
        float averageUseHour = prefs.getFloat(context.getString(R.string.spUseHour), hour);
        // When the hour equals the average the formula returns the same value, so the computation
        // is skipped.
        if (averageUseHour != hour) {
            averageUseHour = (averageUseHour * (countUse - 1) + hour) / (countUse);
        }
        prefsEditor.putFloat(context.getString(R.string.spUseHour), averageUseHour).commit();

       return countUse;
    }

    /**
     * Starts a SendReqest on config.url and returns true once it is queued, before any reply;
     * success or failure shows up only in onPostExecute. A null loadParams becomes an empty set,
     * which addDeviceInfo fills. If execute throws, the exception is tracked and false is
     * returned. showErrorMasageAsToast chooses a toast or a tracked event for failures.
     */
    public boolean sendRequest(ContentValues loadParams, Callback callback, boolean showErrorMasageAsToast)
    {
        boolean result = false;


        if (loadParams == null)
        {
            loadParams = new ContentValues();
        }

        try {
            SendReqest sendReqest = new SendReqest(this, loadParams, callback, showErrorMasageAsToast);
            sendReqest.execute(config.url);
            result = true;
        } catch (Exception exc) {
            trackEvent("jctoolsResults", "connection exception while loading App Settings", exc.toString());
        }
        return result;
    }

    /**
     * Copies the server's JSON reply into preferences: tracking flags, the plain message and
     * whether it is due, the web message and whether it is due, and app control values. The
     * storing helpers write the given default when a key is absent, so an absent key resets the
     * stored value rather than keeping it.
     */
    public void handleJson(JSONObject jsonObject) throws JSONException {

       // Records when the reply was handled, in milliseconds since the epoch.
       prefsEditor.putLong(context.getString(R.string.spLastJSONResponseTime), System.currentTimeMillis()).commit();

        getJSONBoolean(jsonObject, context.getString(R.string.spTrackingEnabled), "trackingEnabled", config.trackingEnabled);
        // sendAnalytics falls back to config.trackingEnabled, the same default that
        // trackingEnabled uses.
        getJSONBoolean(jsonObject, context.getString(R.string.spSendAnalytics), "sendAnalytics", config.trackingEnabled);
        getJSONBoolean(jsonObject, context.getString(R.string.spTrackByFacseookAnalytics), "trackByFacseookAnalytics", config.trackByFacseookAnalytics);
        getJSONBoolean(jsonObject, context.getString(R.string.spSendFacebookAnalytics), "sendFacebookAnalytics", config.sendFacebookAnalytics);





        getJSONInt(jsonObject,    context.getString(R.string.spMessageNo), "messageNo",                0);
        // got is null when the reply has no messageTitle, since the stored default here is null.
        String got = getJSONString(jsonObject, context.getString(R.string.spMessageTitle), "messageTitle",            null);
        if (got != null && got.contains("@")) {
            // The title and body come in one string split at the first "@"; "Hi@Body" gives title
            // "Hi" and body "Body". Without "@", the whole string stays the title.
            prefsEditor.putString(context.getString(R.string.spMessageString), got.substring(got.indexOf("@")+1)).commit();
            prefsEditor.putString(context.getString(R.string.spMessageTitle), got.substring(0, got.indexOf("@"))).commit();
        }
        getJSONInt(jsonObject,    context.getString(R.string.spMessageShowEveryHours), "messageShowEveryHours", 0);
        getJSONInt(jsonObject,    context.getString(R.string.spMessageShowEveryAppUse), "messageShowEveryAppUse", 0);
        // The message type is stored here whether or not the checks below find the message due.
        getJSONInt(   jsonObject, context.getString(R.string.spMessageType), "messageType",               -1);
        Long lastShow = prefs.getLong(context.getString(R.string.spMessageShow), 0);
        int messageNo =  prefs.getInt(context.getString(R.string.spMessageNo), 0);
        // A numbered message with no recorded show time gets a last show 5 hours back (18,000,000
        // ms), so an interval of up to 5 hours counts as already passed. With
        // messageShowEveryHours 4, 5 h ≥ 4 h and the message is due at once. This put has no
        // commit of its own and is written by the next commit.
        if (lastShow == 0 && messageNo > 0) {
            lastShow = System.currentTimeMillis()- 5*3600*1000;
            prefsEditor.putLong(context.getString(R.string.spMessageShow),       lastShow                                );
        }
        boolean showMessage = false;
        if (messageNo > 0) {
            if  (prefs.getInt(context.getString(R.string.spMessageShowEveryHours), 0) > 0) {
                // Elapsed milliseconds are compared with the interval in hours times 3,600,000; 2
                // hours needs 7,200,000 ms.
                if ((System.currentTimeMillis() - lastShow) >= (prefs.getInt(context.getString(R.string.spMessageShowEveryHours), 0) * DateUtils.HOUR_IN_MILLIS)
                ) {
                    showMessage = true;

                }
            }


            // Both due-by-time and a positive per-use rule lead into the same check, which also
            // stops a message number that was already shown.
            if (showMessage || (
                    prefs.getInt(context.getString(R.string.spMessageShowEveryAppUse), 0) > 0
            ))
            {

                // The list holds already-shown message numbers joined by "@", such as "null@7@8";
                // an empty string means none yet.
                String nextShow = prefs.getString(context.getString(R.string.spMessageShowList), config.messageShowList);
                List<String> showMessageList;
                if (nextShow.equals("")) {
                    showMessageList = new ArrayList<>();
                }
                else
                {
                    showMessageList = new ArrayList<String>(Arrays.asList(nextShow.split("@")));
                }
                // Membership is tested on the text of the number, so message 7 matches the entry
                // "7".
                if (showMessageList.contains( Integer.toString(messageNo)))
                {
                    showMessage = false;
                }
                else
                {

                    int million;
                    int messageCountUse = prefs.getInt(context.getString(R.string.spMessageAppUse), -1);
                    if (messageCountUse < 0) { // first time shown
                        million = 1000000;
                        messageCountUse = 0;

                    } else {
                        million = (prefs.getInt(context.getString(R.string.spMessageAppUse), 0))/1000000;
                    }
                    messageCountUse = prefs.getInt(context.getString(R.string.spUseCount), 0) - (1000000 * million) + messageCountUse;
                    // The message is due only once the computed use count reaches
                    // messageShowEveryAppUse, and reaching it also stores that count.
                    if (messageCountUse < (prefs.getInt(context.getString(R.string.spMessageShowEveryAppUse), 0))) {
                        showMessage = false;
                    } else {
                        showMessage = true;
                        prefsEditor.putInt(context.getString(R.string.spMessageAppUse), messageCountUse).commit();

                        // An empty list starts with the placeholder "null", so the first shown
                        // number gives "null@7". The shown count below subtracts one for that
                        // placeholder, so "null@7@8" gives 2.
                        if (nextShow.equals("") )
                        {
                            nextShow = "null";
                        }
                        if (! nextShow.equals(""))
                        {
                            nextShow += "@" + messageNo;
                        }
                        else
                        {
                            nextShow += messageNo;
                        }


                        showMessageList = new ArrayList<String>(Arrays.asList(nextShow.split("@")));

                        prefsEditor.putInt(context.getString(R.string.spMessageShownCount), showMessageList.size()-1).commit();
                        prefsEditor.putString(context.getString(R.string.spMessageShowList), nextShow).commit();

                    }
                }
            }
        }

        // For a due message the show time is recorded, committed with the next commit. The stored
        // body is then written several times in a row; only the last write, from "messageBody" or
        // the default format text, remains.
        if (showMessage) {
            prefsEditor.putLong(context.getString(R.string.spMessageShow),       System.currentTimeMillis()                               );

            ContentValues extraInfoData = new ContentValues();

            // getString throws when the reply lacks messageText. That ends handleJson here, before
            // the web message and app fields are stored.
            String message = jsonObject.getString("messageText");
            String text = "";
            String extraLink = "";
            // messageAddErrorInfo defaults to 1, so this branch runs unless the server sends
            // another value.
            boolean add = (getJSONInt(jsonObject, "messageAddErrorInfo", 1) == 1);
            if (add)
            {
                prefsEditor.putString(context.getString(R.string.spMessageExtra), extraInfoData.toString()).commit();
                extraLink = getJSONString(jsonObject, "messageAddLink", "");
                if (extraLink.equals(""))
                {
                    extraLink = "http://apps.example/Android";
                }

                // Any "[extra]" in the text is replaced by a link whose visible text is empty.
                prefsEditor.putString(context.getString(R.string.spMessageString), message.replace("[extra]", "<a href=\"" + extraLink + "\">" + text + "</a>") + " : " + extraInfoData.toString()).commit();
            }

            prefsEditor.putString(context.getString(R.string.spMessageString), message.replace("[extra]", "<a href=\"" + extraLink + "\">" + text + "</a>")).commit();

            prefsEditor.putInt(context.getString(R.string.spMessageType),        getJSONInt   (jsonObject, "messageType",               -1)                                     ).commit();
            // Rewrites the title with its stored value, using the app name only when none is
            // stored.
            prefsEditor.putString(context.getString(R.string.spMessageTitle),    prefs.getString(context.getString(R.string.spMessageTitle), config.appName)      ).commit();
            prefsEditor.putString(context.getString(R.string.spMessageString),   getJSONString(jsonObject, "messageBody",  "Application v. %1$s,</br> Version code %2$s")      ).commit();
        }

        showMessage = false;
        // A web message is new when its "webMessage" number (default 1) is greater than the number
        // last shown (default -1). It is due at once when webMessageShowEveryAppUse is 0 or less.
        // Otherwise the uses since it was last due must reach that value: with 12 uses, 5 recorded
        // and a threshold of 5, 12 − 5 = 7 ≥ 5, so it is due and 12 is recorded.
        if (getJSONInt(jsonObject, "webMessage", 1) > prefs.getInt(context.getString(R.string.spWebMessageShownCount), -1)) {
            if  (
                    (0 >= getJSONInt(jsonObject,    "webMessageShowEveryAppUse", 0))
                ){
                showMessage = true;
            }
            else
            {
                showMessage = false;
                long wmaUseCount = prefs.getInt(context.getString(R.string.spUseCount),0) - prefs.getInt(context.getString(R.string.spWebMessageAppUseCount),0);
                if (wmaUseCount >= (getJSONInt(jsonObject,    "webMessageShowEveryAppUse", 0))) {
                    showMessage = true;


                    prefsEditor.putInt(context.getString(R.string.spWebMessageAppUseCount),     prefs.getInt(context.getString(R.string.spUseCount),0)).commit();


                }

            }

        }
        if (showMessage)
        {
            // With extra info on, four values from the reply, each "no" when absent, are saved as
            // text and later appended to the URL.
            ContentValues extraInfoData = new ContentValues();
            boolean add = (getJSONInt(jsonObject, "messageAddErrorInfo", 1) == 1);
            if (add)
            {
                extraInfoData.put(context.getString(R.string.spSendInfoAsExtraCometConnectionToMysql), getJSONString(jsonObject, context.getString(R.string.spSendInfoAsExtraCometConnectionToMysql) ,"no"));
                extraInfoData.put(context.getString(R.string.spSendInfoAsExtraCometConnectionToPHP), getJSONString(jsonObject, context.getString(R.string.spSendInfoAsExtraCometConnectionToPHP),"no"));
                extraInfoData.put(context.getString(R.string.spSendInfoAsExtraCometConnectionToSIPList), getJSONString(jsonObject, context.getString(R.string.spSendInfoAsExtraCometConnectionToSIPList), "no"));
                extraInfoData.put(context.getString(R.string.spSendInfoAsExtraCometConnectionToSipdatabase), getJSONString(jsonObject, context.getString(R.string.spSendInfoAsExtraCometConnectionToSipdatabase), "no"));
                prefsEditor.putString(context.getString(R.string.spWebMessageExtra), extraInfoData.toString()).commit();
            }

            prefsEditor.putLong(context.getString(R.string.spWebMessageShow), System.currentTimeMillis()).commit();
            // Storing this number makes the newness check treat the same web message as old on
            // later replies.
            prefsEditor.putInt(context.getString(R.string.spWebMessageShownCount), getJSONInt(jsonObject, "webMessage", 1)).commit();
            prefsEditor.putInt(context.getString(R.string.spWebMessageButtons), getJSONInt(jsonObject, "webMessageButtons", 1)).commit();

            // With extra info, the info is added to the URL as an encoded query.
            String webMessageUrl = add ? getJSONString(jsonObject, "webMessageURL", "~") + "?" + encodeUrl(extraInfoData) : getJSONString(jsonObject, "webMessageURL", "~");
            prefsEditor.putString(context.getString(R.string.spWebMessageURL), webMessageUrl).commit();

            // The OK URL, like the message URL, falls back to "~" when the reply has none.
            prefsEditor.putString(context.getString(R.string.spWebMessageOkURL), getJSONString(jsonObject, "webMessageOkURL", "~")).commit();

            // Type, title and text are stored for showPendingMessage; the type defaults to 1, the
            // title and text to null.
            getJSONInt(jsonObject,    context.getString(R.string.spWebMessageType) ,"webMessageType", 1);
            getJSONString(jsonObject, context.getString(R.string.spWebMessageTitle) ,"webMessageTitle", null);
            getJSONString(jsonObject, context.getString(R.string.spWebMessageString) ,"webMessageString", null);
            // This put has no commit of its own; the commit in the next getJSONString call writes
            // it.
            prefsEditor.putInt(context.getString(R.string.spMessageAppUseCount), getJSONInt(jsonObject,    "messageAppUseCount", 0));

        }


        // App control values are stored on every reply, whether or not a message is due;
        // appDisabled defaults to 0 and appContinueUse to 1.
        getJSONString(jsonObject, context.getString(R.string.spAppCanBeReplaced), "appCanBeReplaced",    config.appCanBeReplaced);
        getJSONString(jsonObject, context.getString(R.string.spAppHideControlls), "appHideControlls",    config.appHideControlls);
        getJSONInt(jsonObject, context.getString(R.string.spAppDisabled), "appDisabled",              0);
        getJSONInt(jsonObject, context.getString(R.string.spAppContinueUse), "appContinueUse",           1);
        getJSONInt(jsonObject, "appVersion", config.appVersion);
    }

        /**
         * Inner task that sends the request off the main thread and handles the reply on it. As an
         * inner class it uses the outer toolkit's prefs, config, activity and message methods
         * directly.
         */
        class SendReqest extends AsyncTask<String, Void, String> {


        private Callback callback;
       private Context context;
        private ContentValues params;
        private boolean showError;
        private AppToolkit toolkit;

        public SendReqest(AppToolkit settings, ContentValues params, Callback callback, boolean showError) {
            toolkit = settings;
            this.context = settings.context;
            this.params = params;
            this.callback = callback;
            this.showError = showError;
        }


        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL passed to execute, while this.params holds the form fields.
            return post(toolkit, params[0], this.params, callback);
        }



        /**
         * Runs on the main thread with post's result. "no" or null means the request failed,
         * reported as a toast when showError is true and as a tracked event otherwise. Any other
         * text is parsed as JSON and passed to handleJson; a parse failure, or a JSONException
         * from handleJson, is reported the same way.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null)
            {
                result = "no";
            }
            if (result.equals("no"))
            {
                String toastText = context.getResources().getString(R.string.webConnectionError);
                if (this.showError)
                {
                    Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                }
                else {
                    trackEvent("jctoolsResults", "connection not establisched to SortMaster.php", "while loading App Settings");
                }
            }
            else {
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    if (this.showError)
                    {


                        // The reply's appCanBeReplaced is compared with the stored value (default
                        // "true") before handleJson overwrites it, so the dialog appears only when
                        // the value changes to "false", not on every later reply.
                        if (getJSONString(jsonResponse, "appCanBeReplaced", config.appCanBeReplaced).equals("false"))
                        {
                            if (!prefs.getString(context.getString(R.string.spAppCanBeReplaced), "true").equals("false"))
                            {

                                showMessageDialog(activity, context.getString(R.string.appCanBeReplaced), context.getString(R.string.appCanBeReplacedFullMessage), true);
                            }
                        }


                    }

                    handleJson(jsonResponse);
                } catch (JSONException e) {
                    if (showError)
                    {
                        String toastText = context.getResources().getString(R.string.webConnectionError);
                        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        trackEvent("jctoolsResults", "SortMaster.php result No Json", "while loading App Settings");
                    }
                }
            }
        }

    }

   /**
    * Stores the reply's value for JSONKey under key, or _default when the key is absent. The value
    * is parsed with Integer.valueOf from its text form, so both 3 and "3" give 3. On JSONException
    * the stored value is kept unless it is missing or -1; both count as unset and are replaced by
    * _default.
    */
   private void getJSONInt(JSONObject jsonObject, String key, String JSONKey, int _default){
        try {
            prefsEditor.putInt(key,
                    jsonObject.has(JSONKey)
                            ?
                            Integer.valueOf(jsonObject.getString(JSONKey))
                            :
                            _default
            ).commit();
        } catch (JSONException exc) {
            if (prefs.getInt(key, -1) == -1) {
                prefsEditor.putInt(key, _default).commit();
            }
        }

    }

    /**
     * Reads without storing: the parsed value, or _default when the key is absent.
     */
    private int getJSONInt (JSONObject jsonObject, String JSONKey, int _default) throws JSONException {

        return jsonObject.has(JSONKey) ? Integer.valueOf(jsonObject.getString(JSONKey)) : _default;
    }





    /**
     * Stores and returns the reply's value for JSONKey, or _default when it is absent;
     * JSONObject.getString also turns numbers into text. On JSONException it returns null and
     * keeps the stored value, unless nothing is stored, in which case _default is both stored and
     * returned.
     */
    private String getJSONString(JSONObject jsonObject, String key, String JSONKey, String _default){
        String result = null;
        try {
            prefsEditor.putString(
                    key
                    , result =  jsonObject.has(JSONKey)
                            ?
                            jsonObject.getString(JSONKey)
                            :
                            _default
            ).commit();
        } catch (JSONException exc) {
            if (prefs.getString(key, null) == null) {
                result =  _default;
                prefsEditor.putString(key, _default).commit();
            }
        }

        return result;

    }

    /**
     * Reads without storing, giving _default when the key is absent.
     */
    private String getJSONString (JSONObject jsonObject, String JSONKey, String _default) throws JSONException {

        return jsonObject.has(JSONKey) ? jsonObject.getString(JSONKey) : _default;

    }




 /**
  * Stores true only for the exact texts "true", "t" or "T"; "1" or "True" store false, and an
  * absent key stores _default. On JSONException a stored true is kept, while a stored false or a
  * missing value is replaced by _default.
  */
 private void getJSONBoolean(JSONObject jsonObject, String key, String JSONKey, boolean _default){
        try {
            prefsEditor.putBoolean(
                    key
                    ,
                    jsonObject.has(JSONKey)
                            ?
                            (  jsonObject.getString(JSONKey).equals("true")
                                    || jsonObject.getString(JSONKey).equals("t")
                                    || jsonObject.getString(JSONKey).equals("T")
                            )
                            :
                            _default
            ).commit();
        } catch (JSONException exc) {
            if (!prefs.getBoolean(key, false)) {
                prefsEditor.putBoolean(key, _default).commit();
            }
        }
    }



 }
