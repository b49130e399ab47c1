/*
 * Opens the list of notifying apps with the same ad, banner and settings-request setup as
 * MainScreenActivity, but shows NotificationsFragment in lLMaster without a back stack.
 * NotificationListener starts it in a new task when the counter check for a newly seen app passes.
 * The settings reply is handled exactly as on the main screen, and back presses only request a
 * full-screen ad.
 */
package zaltevan.flashalerts;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ironsource.mediationsdk.IronSource;

import fullscreen.ads.FullScreenAdManager;
import app.ads.BannerAdView;
import app.dialog.Callback;

import app.alerts.NotificationSettingsHelper;
import app.alerts.NotificationsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNotificationsListActivity extends FragmentActivity implements Callback {

    /**
     * A separate static ad manager from MainScreenActivity's, replaced on every onCreate;
     * onBackPressed dereferences it.
     */
    public static FullScreenAdManager sharedAdManager;
    public NotificationsFragment listFragment;

    @Override
    public void finish() {
        App.releaseCamera();
        super.finish();
    }

    @Override
    public void onSettingsLoaded(JSONArray data){
        App.settings.showPendingMessage(this, false);
        try {
            // Same handling as the main screen: only the first object is read, puts are staged in
            // the shared editor, and the default list is saved and addDefaultApps run only when it
            // differs from the stored one.
            JSONObject json = data.getJSONObject(0);
            App.settings.prefsEditor.putInt(getString(R.string.spRBanSize), json.getInt(getString(R.string.spRBanSize)));
            App.settings.prefsEditor.putInt(getString(R.string.spRNotifiactionsFrequ), json.getInt(getString(R.string.spRNotifiactionsFrequ)));
            App.settings.prefsEditor.putString(getString(R.string.spNotificationsNamesToBeIgnored), json.getString(getString(R.string.spNotificationsNamesToBeIgnored)));
            App.settings.prefsEditor.putString(getString(R.string.spNotificationsPackagesToBeIgnored), json.getString(getString(R.string.spNotificationsPackagesToBeIgnored)));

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
        // super.onBackPressed is never called; back only requests ad type 4.
        sharedAdManager.requestAdSafely(4, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Unlike MainScreenActivity.onCreate, countUse(1) is not called here; the language is
        // still applied before super.onCreate.
        App.settings.setActivity(this);
        App.settings.applyLanguage(null);
        super.onCreate(savedInstanceState);
        App.settings.initTracking("usein");
        sharedAdManager=new FullScreenAdManager(this, App.settings, true,true);
        App.settings.trackEvent("test","test","test");
        // Reuses the main screen layout, which supplies both the lLBannerAds and lLMaster
        // containers used below.
        setContentView(R.layout.main_screen_activity);
        BannerAdView bannerAdView = new BannerAdView(this, App.settings,App.settings.prefs.getInt(getString(R.string.spRBanSize), 0));
        LinearLayout layout = findViewById(R.id.lLBannerAds);
        layout.addView(bannerAdView);

        listFragment = new NotificationsFragment();
            FragmentManager fm = getSupportFragmentManager();
            // Replaced rather than added, and not put on the back stack, so a new fragment takes
            // the container on every creation.
            fm.beginTransaction().replace(R.id.lLMaster, listFragment).commit();

        // The result is delivered to onSettingsLoaded on this activity.
        App.settings.sendRequest(null, this, true);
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
}
