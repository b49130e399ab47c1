/*
 * Robolectric tests of the banner strip. They check which network fills the strip, how the seventh
 * frequency entry and settings updates switch the container and the stop-ads text, and where the
 * main screen places the strip. Each test resets every SDK fill switch to false and turns on only
 * the networks that should deliver an ad. It then idles the main looper so the load callbacks have
 * run before the asserts.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fullscreen.ads.AdsBase;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private FragmentActivity act;

    @Before
    public void reset() {
        // No network delivers unless a test turns its switch on. The StartApp set-up flag is
        // cleared so initStartApp runs again.
        MobileAds.fill = AudienceNetworkAds.fill = StartAppSDK.fill = IronSource.fill = false;
        AdsBase.startAppInitialized = false;
        IronSource.interstitialReady = false;
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Writes sprAllFrequs straight to the preferences, where index 6 decides the banner: "...-1"
     * is on, "...-0" is off.
     */
    private static void frequencies(String f) {
        App.settings.prefsEditor.putString(App.settings.context.getString(R.string.sprAllFrequs), f).commit();
    }

    /**
     * Runs the pending main-looper tasks so that posted work finishes before the asserts.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** The settings the server sends (stubs/settingsserver/settings.json), with some fields changed. */
    private static JSONObject settings(String frequencies, boolean showStopAds) throws Exception {
        // Reads the first object of the stored server reply and overrides only the two fields
        // under test.
        String text = new String(Files.readAllBytes(Paths.get("stubs/settingsserver/settings.json")), "UTF-8");
        return new JSONArray(text).getJSONObject(0).put("sprAllFrequs", frequencies).put("spShowStopAds", showStopAds);
    }

    @Test
    public void mainScreenShowsABannerUnderItsContent() {
        frequencies("1-1-3-3-1-0-1");
        MobileAds.fill = true;
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        idle();
        LinearLayout strip = main.findViewById(R.id.lLBannerAds);
        // The strip is the first child of lLBannerAds on the main screen.
        BannerAdView banner = (BannerAdView) strip.getChildAt(0);
        assertSame(banner, App.settings.stopAdsBanner);
        assertEquals(View.VISIBLE, banner.adContainer.getVisibility());
        assertSame(banner.admobView, banner.adContainer.getChildAt(0));
    }

    @Test
    public void bannerComesFromTheFirstNetworkInTheBannerPriorityThatFills() {
        frequencies("1-1-3-3-1-0-1");
        // With i-s-m-f and only AdMob and StartApp filling, IronSource fails and StartApp fills at
        // index 1. AdMob at index 2 is never tried, so admobView stays null.
        App.settings.prefsEditor.putString(act.getString(R.string.spRBanPriority), "i-s-m-f").commit();
        MobileAds.fill = StartAppSDK.fill = true;
        BannerAdView banner = new BannerAdView(act, App.settings, 0);
        idle();
        assertEquals(1, banner.adContainer.getChildCount());
        assertSame(banner.startAppView, banner.adContainer.getChildAt(0));
        assertNull(banner.admobView);
    }

    @Test
    public void seventhFrequencyEntrySwitchesTheBannerOff() throws Exception {
        MobileAds.fill = true;
        BannerAdView banner = new BannerAdView(act, App.settings, 0); // defaults: seventh entry 0
        idle();
        assertEquals(View.GONE, banner.adContainer.getVisibility());
        assertNull(banner.admobView);
        // New settings with 1 at index 6 bring the container back, and AdMob, the only network
        // filling here, loads into it.
        App.settings.handleJson(settings("1-2-3-3-2-0-1", false));
        idle();
        assertEquals(View.VISIBLE, banner.adContainer.getVisibility());
        assertSame(banner.admobView, banner.adContainer.getChildAt(0));
        // Switching off again hides the container at once, with no idle needed.
        App.settings.handleJson(settings("1-2-3-3-2-0-0", false));
        assertEquals(View.GONE, banner.adContainer.getVisibility());
    }

    @Test
    public void stopAdsTextFollowsTheSettingsAndOpensItsLink() throws Exception {
        BannerAdView banner = new BannerAdView(act, App.settings, 0);
        View stopAds = banner.findViewById(R.id.tvStopAds);
        assertEquals(View.GONE, stopAds.getVisibility());
        App.settings.handleJson(settings("1-2-3-3-2-0-0", true));
        assertEquals(View.VISIBLE, stopAds.getVisibility());
        // The click opens the stop-ads link from the settings file as an ACTION_VIEW intent, seen
        // on the application.
        stopAds.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example/flashalerts/stop-ads", opened.getDataString());
        App.settings.handleJson(settings("1-2-3-3-2-0-0", false));
        assertEquals(View.GONE, stopAds.getVisibility());
    }
}
