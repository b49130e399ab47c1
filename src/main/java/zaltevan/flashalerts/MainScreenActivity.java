/*
 * Runs the main screen of the app. onCreate registers the activity with the shared App.settings
 * object, builds the full-screen ad manager and a banner whose size comes from a stored
 * preference, and shows the main fragment. It then sends a settings request whose JSON reply
 * arrives in onSettingsLoaded and is copied into preferences. getPermissionFlags is static and
 * reads only App.settings, so NotificationListener and PhoneCallReceiver also call it to decide
 * whether to post a warning notification. Fragment changes go through showFragment into the
 * lLMaster container, and back, exit and settings navigation request full-screen ads through the
 * static sharedAdManager.
 */
package zaltevan.flashalerts;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ironsource.mediationsdk.IronSource;

import fullscreen.ads.FullScreenAdManager;
import app.ads.BannerAdView;
import app.dialog.Callback;
import app.dialog.WebMessageDialog;

import jctools.tools.AppToolkit;

import java.util.Set;

import app.alerts.CallAlertSettingsFragment;
import app.alerts.MainScreenFragment;
import app.alerts.NotificationSettingsHelper;
import alerts.OptionsMenuHelper;
import app.alerts.SettingsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the main screen. Implements Callback so the remote settings request started in onCreate
 * reports back through onSettingsLoaded.
 */
public class MainScreenActivity extends FragmentActivity implements Callback {

    /**
     * Static and replaced on every onCreate; onBackPressed, showFragment and the exit item
     * dereference it, so onCreate must have run before they do.
     */
    public static FullScreenAdManager sharedAdManager;
    public CallAlertSettingsFragment callAlertSettingsFragment;
    /**
     * onRequestPermissionsResult calls requestRequiredPermissions on this, so it depends on
     * onCreate having created it.
     */
    public MainScreenFragment mainFragment;

    // Returns markers for missing permissions; empty when nothing is missing
    public static String getPermissionFlags(){
        // Each missing permission appends a marker, so missing phone state and overlay access
        // gives "-phon-over"; callers test the result with contains or compare it against empty.
        String flags="";

            // The camera check is applied only on versions before M.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(App.settings.context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    flags = flags + "-cam";
                }
            }

        // Phone state is only required while call alerts are on; the preference defaults to true,
        // so an unset preference counts as enabled.
        if (App.settings.prefs.getBoolean(App.settings.context.getString(R.string.spAlertOnCalls), true)) {
            if (ContextCompat.checkSelfPermission(App.settings.context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                flags = flags + "-phon";
            }
        }

        // Overlay permission is checked only above O_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (!Settings.canDrawOverlays(App.settings.context)) {
            flags = flags + "-over";
        }
        }

        boolean notificationAlertChecked = App.flags.getFlag(App.settings.context.getString(R.string.spAlertOnNotifications));
        boolean isFirstUse = App.settings.prefs.getBoolean(App.settings.context.getString(R.string.spFirstUse), true);
        // On first use, notification access is checked even when the notification alert option is
        // off; the marker is added when this package is not among the enabled listener packages.
        if (isFirstUse || notificationAlertChecked) {
           Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(App.settings.context);
           if (!packageNames.contains(App.settings.context.getPackageName())) {
               flags = flags + "-not";
           }
       }
        return flags;

    }

    @Override
    public void finish() {
        // App.releaseCamera runs before super.finish, so the camera is released on every path that
        // closes the activity through finish.
        App.releaseCamera();
        super.finish();
    }

    @Override
    public void onSettingsLoaded(JSONArray data){
        App.settings.showPendingMessage(this, false);
        try {
            // Only the first object of the reply is read. A missing key throws JSONException and
            // skips the remaining puts; the puts are staged in the shared editor and the commit
            // below writes them together with the new default list.
            JSONObject json = data.getJSONObject(0);
            App.settings.prefsEditor.putInt(getString(R.string.spRBanSize), json.getInt(getString(R.string.spRBanSize)));
            App.settings.prefsEditor.putInt(getString(R.string.spRNotifiactionsFrequ), json.getInt(getString(R.string.spRNotifiactionsFrequ)));
            App.settings.prefsEditor.putString(getString(R.string.spNotificationsNamesToBeIgnored), json.getString(getString(R.string.spNotificationsNamesToBeIgnored)));
            App.settings.prefsEditor.putString(getString(R.string.spNotificationsPackagesToBeIgnored), json.getString(getString(R.string.spNotificationsPackagesToBeIgnored)));

            // The stored default list is compared with the server value, an unset one reading as
            // empty. Only on a change is it saved and addDefaultApps run, so repeated identical
            // replies do not add the default apps again.
            if (!json.getString(getString(R.string.spDefaultnotifications)).equals(App.settings.prefs.getString(App.settings.context.getString(R.string.spDefaultnotifications), ""))) {
                App.settings.prefsEditor.putString(getString(R.string.spDefaultnotifications), json.getString(getString(R.string.spDefaultnotifications))).commit();
                NotificationSettingsHelper helper = new NotificationSettingsHelper(this);
                helper.addDefaultApps();
                helper.close();
            }
        }
        catch (JSONException e){
            App.log("JSONException\n" + e, 3);
        }
    }

    @Override
    public void onTagHandled(String tag) {
    }

    @Override
    public void onBackPressed () {
        // A back stack exists only when a fragment was shown with addToBackStack, as the settings
        // screen is. Then one entry is popped after ad type 2 is requested. At the root only ad
        // type 4 is requested, the same call as the exit item, and super.onBackPressed is never
        // called.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            sharedAdManager.requestAdSafely(2, false);
            try {
                // If popping throws, the activity is finished unless it is already finishing.
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                if(!this.isFinishing()) {
                    finish();
            }
        }

        }
        else
        {
            sharedAdManager.requestAdSafely(4, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // App.settings is told about this activity and applyLanguage runs before super.onCreate
        // and setContentView, so both happen before any layout or fragment of this screen is
        // created.
        App.settings.setActivity(this);

        App.settings.countUse(1);
        App.settings.applyLanguage(null);
        super.onCreate(savedInstanceState);
        App.settings.initTracking("usein");
        sharedAdManager=new FullScreenAdManager(this, App.settings, true,true);
        App.settings.trackEvent("test","test","test");
        setContentView(R.layout.main_screen_activity);
        // Banner size comes from the spRBanSize preference, 0 until a settings reply has stored
        // one; a reply arriving later only affects the next creation.
        BannerAdView bannerAdView = new BannerAdView(this, App.settings,App.settings.prefs.getInt(getString(R.string.spRBanSize), 0));
        LinearLayout layout = findViewById(R.id.lLBannerAds);
        layout.addView(bannerAdView);

        callAlertSettingsFragment = new CallAlertSettingsFragment();
        mainFragment = new MainScreenFragment();
        // The main fragment is not put on the back stack and no ad is requested, so back on this
        // screen takes the root branch of onBackPressed.
        showFragment(mainFragment, false, false);
        // The response comes back through onSettingsLoaded on this activity.
        App.settings.sendRequest(null, this, true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_screen, menu);
        new OptionsMenuHelper(this);
        boolean showAppsItemVisible = App.settings.prefs.getBoolean(App.settings.context.getString(R.string.spShowOtherApps),false);
        if(!showAppsItemVisible) {

                // Hides the item at position 0 of the inflated menu, so this depends on the order
                // of items in R.menu.main_screen.
                menu.getItem(0).setVisible(false);


        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Settings goes on the back stack with an interstitial request, so back returns to the
            // main fragment.
            showFragment(new SettingsFragment(), true, true);
            return true;
        }

        if (id == R.id.action_rate) {
            App.settings.showRateDialog(this);
            return true;
        }

        if (id == R.id.action_exit) {
            sharedAdManager.requestAdSafely(4, false);
            return true;
        }

        if (id == R.id.action_other_Apps) {
            AppToolkit settings = App.settings;
            if (settings.prefs.getBoolean(settings.context.getString(R.string.spShowOtherApps), false)) {
                Activity activity;
                // When this activity is finishing, the dialog is hosted by the activity registered
                // in App.settings instead; if that one is missing or also finishing, nothing is
                // shown.
                if (isFinishing()) {
                    if (settings.activity == null || settings.activity.isFinishing()) {
                        return true;
                    }
                    activity = settings.activity;
                } else {
                    activity = this;
                }
                // The dialog is shown only when checkInternet passes; its URL comes from a
                // preference, falling back to config.otherAppsUrl.
                if (settings.checkInternet(true, false, null, null, null)) {
                    new WebMessageDialog(settings,
                            settings.prefs.getString(settings.context.getString(R.string.spOtherAppsUrl), settings.config.otherAppsUrl),
                            "", "", "Stop Ads Web Shown", 1, 4)
                            .show(activity.getFragmentManager(), "WebMessageDialogFragment");
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission state is read again after any result, whichever permission the request was
        // for.
        String flags=getPermissionFlags();
        boolean isFirstUse = App.settings.prefs.getBoolean(getString(R.string.spFirstUse),true);

        // Missing phone state turns call alerts off. When it is granted, call alerts are turned on
        // only on first use; otherwise the user's choice is left alone.
        if (flags.contains("phon")) {
            App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls),false).commit();
        }
        else if (isFirstUse)
        {
            App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls),true).commit();
        }
        // The "cam" marker only appears before M, so on newer versions only the first-use branch
        // can change spAppActive here.
        if (flags.contains("cam")) {
            App.flags.setFlag(getString(R.string.spAppActive), false);
        }
        else if(isFirstUse)
        {
            App.flags.setFlag(getString(R.string.spAppActive), true);
        }

        mainFragment.requestRequiredPermissions();
    }

    @Override
    public void onPause(){
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * With interstitial set, ad type 2 is requested before the swap. Both branches replace
     * lLMaster; only the first records a back stack entry, named "Settings". An exception from the
     * transaction is logged at level 1 and the fragment is not shown.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean interstitial){
        if(interstitial)
            sharedAdManager.requestAdSafely(2, false);
        try{
            if (addToBackStack) {
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().replace(R.id.lLMaster, fragment).addToBackStack("Settings").commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().replace(R.id.lLMaster, fragment).commit();
            }
        }
        catch (Exception e){
            App.log("showFragment Exception \n " + e.toString(), 1);
        }
    }
}
