/*
 * Exercises the full-screen ad manager under Robolectric. Each test first resets the static fill
 * and showing switches of the ad SDK classes and the manager's static adBusy flag. It then writes
 * the settings it needs through put, calls requestAd and checks the code returned, which network's
 * interstitial ends up on screen, and whether the host activity finishes. Shows and dismissals
 * arrive as tasks on the paused main looper, so tests call idle, or await for answers from a
 * background thread, before they assert. Because adBusy is static, an ad left on screen by one
 * test would block the next; reset runs before every test for that reason.
 */
package fullscreen.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    /**
     * Host activity for the managers built by manager(). It is rebuilt in reset so that a finish
     * in one test does not carry into the next.
     */
    private FragmentActivity act;

    @Before
    public void reset() {
        // Managers left by earlier tests clear adBusy when finalized: let that happen now.
        System.gc();
        System.runFinalization();
        // Cleared again after finalization, so the flag starts false whatever the finalizers did.
        FullScreenAdManager.adBusy = false;
        // The fill switches decide whether a network's load succeeds. All start off so that each
        // test turns on exactly the networks it wants.
        MobileAds.fill = AudienceNetworkAds.fill = StartAppSDK.fill = IronSource.fill = false;
        MobileAds.initialized = StartAppSDK.initialized = AdsBase.startAppInitialized = false;
        IronSource.interstitialReady = IronSource.showing = false;
        IronSource.appKey = null;
        // Null means no interstitial of that network is on screen; tests read these fields to see
        // which network showed.
        InterstitialAd.showing = null;
        com.facebook.ads.InterstitialAd.showing = null;
        StartAppAd.showing = null;
        // Static state of the two ad host activities, reset so the countdown and preload tests
        // start from nothing.
        ArActivity.ready = LoadingArActivity.active = false;
        LoadingArActivity.countdownSeconds = 0;
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Writes a setting under the string resource key and chooses the editor method by the value's
     * runtime type. Any other type is cast to String, so a Long would throw ClassCastException.
     * commit is synchronous, so a manager created or called right after sees the value.
     */
    static void put(int key, Object v) {
        String k = App.settings.context.getString(key);
        if (v instanceof Integer) App.settings.prefsEditor.putInt(k, (Integer) v).commit();
        else if (v instanceof Boolean) App.settings.prefsEditor.putBoolean(k, (Boolean) v).commit();
        else App.settings.prefsEditor.putString(k, (String) v).commit();
    }

    /**
     * Runs every task already queued on the paused main looper, which is where show and dismiss
     * callbacks land.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Longest single idle() during the last await, in ms. The countdown test uses it to show the
     * main thread was never held for the length of the countdown.
     */
    static long longestIdleMs;

    /** Drains the main looper until the condition holds (AsyncTask results come from a thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Reset on every call so the figure covers only this wait.
        longestIdleMs = 0;
        // At most 100 rounds of 50 ms, about 5 seconds, before the final assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            long start = System.currentTimeMillis();
            idle();
            longestIdleMs = Math.max(longestIdleMs, System.currentTimeMillis() - start);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Both construction flags are false, so nothing is prepared up front, unlike the tests below
     * that pass true.
     */
    private FullScreenAdManager manager() { return new FullScreenAdManager(act, App.settings, false, false); }

    /** Past the free uses, every type on every turn, no preload and no countdown. */
    private static void adsOn(String frequencies) {
        // 10 is past the free-use limit; the SDK test treats 3 as equal to that limit.
        put(R.string.spUseCount, 10);
        // One dash-separated frequency per ad type, indexed by the type passed to requestAd;
        // position 2 is navigation.
        put(R.string.sprAllFrequs, frequencies);
    }

    @Test
    public void mainScreenShowsANavigationAdOnSettingsAndAnEndAdOnExit() {
        // Every type is due on every turn, so both the settings click and the exit click request
        // an ad.
        adsOn("1-1-1-1-1-0-0");
        MobileAds.fill = true;
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        idle();
        assertNull(InterstitialAd.showing);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        assertNotNull(InterstitialAd.showing);
        // adBusy stays set from the show until the dismissal and blocks other requests in between.
        assertTrue(FullScreenAdManager.adBusy);
        InterstitialAd.dismissShown();
        idle();
        assertFalse(FullScreenAdManager.adBusy);
        // A navigation ad leaves the screen open; here only the end ad closes it.
        assertFalse(main.isFinishing());
        shadowOf(main).clickMenuItem(R.id.action_exit); // the end ad comes from the cache reloaded on dismissal
        idle();
        assertNotNull(InterstitialAd.showing);
        InterstitialAd.dismissShown();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void requestAdGatesEachRequestAndCountsPerType() {
        // One manager keeps per-type counters across all the requests below, so the order of the
        // calls matters.
        FullScreenAdManager m = manager();
        assertEquals(7, m.requestAd(2, false)); // use count 1 is inside the free uses
        put(R.string.spUseCount, 10);
        assertEquals(1, m.requestAd(2, false)); // navigation frequency 3: not this turn
        assertEquals(1, m.requestAd(2, false));
        put(R.string.sprAllFrequs, "0-1-3-3-1-0-0");
        assertEquals(6, m.requestAd(0, false)); // frequency 0: type disabled
        assertEquals(4, m.requestAd(2, false)); // third navigation request: a network is tried
        // Type 0 was counted once although it is disabled, and type 2 three times. The first
        // request, inside the free uses, was not counted.
        assertEquals("1-0-3-0-0-0", App.settings.prefs.getString(act.getString(R.string.sprCounts), ""));
        // The network attempt keeps the manager busy until a show ends or fails, and the looper
        // has not been idled yet.
        assertTrue(FullScreenAdManager.adBusy);
        assertEquals(10, m.requestAd(1, false)); // busy: dropped, not counted
        assertEquals("1-0-3-0-0-0", App.settings.prefs.getString(act.getString(R.string.sprCounts), ""));
        assertEquals(3, m.requestAd(4, false)); // end request while busy: conflict, ads closed
        assertFalse(FullScreenAdManager.adBusy);
        // The conflict also finishes the activity, as an end request does.
        assertTrue(act.isFinishing());
        // Lets the finish and any posted ad callbacks run before the next manager is made.
        idle();
        // With no active network, a fresh manager refuses at once with code 2 and never takes
        // adBusy.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(2, manager().requestAd(1, false));
        assertFalse(FullScreenAdManager.adBusy);
    }

    @Test
    public void walkFollowsTheTypesPriorityFromTheOffsetForAtMostMaxRetryNetworks() {
        adsOn("1-1-1-1-1-0-0");
        // Navigation gets priority i-m-s-f, balance factor 2 and at most one network per request.
        put(R.string.spRNavigationPriority, "i-m-s-f");
        put(R.string.spRAllBalanceFactors, "1-1-2-1-1-1");
        put(R.string.spRAllMaxRetry, "4-4-1-4-4-4");
        MobileAds.fill = true;
        FullScreenAdManager m = manager();
        assertEquals(4, m.requestAd(2, false)); // count 1: offset 1, so AdMob (and only it) is tried
        // The offset follows the type's count. With balance factor 2, counts 1, 2 and 3 give
        // offsets 1, 0 and 1, which start the walk at m, i and m.
        assertEquals(1, m.priorityOffset);
        idle();
        assertNotNull(InterstitialAd.showing);
        InterstitialAd.dismissShown();
        idle();
        m.requestAd(2, false); // count 2: offset 0, only ironSource is tried
        idle();
        // ironSource does not fill and the single allowed try ends the request, so nothing shows
        // and the manager frees itself.
        assertNull(InterstitialAd.showing);
        assertFalse(FullScreenAdManager.adBusy);
        MobileAds.fill = false;
        IronSource.fill = true;
        // A limit of 4 lets the next walk cover the whole four-network list.
        put(R.string.spRAllMaxRetry, "4-4-4-4-4-4");
        m.requestAd(2, false); // count 3: offset 1; m, s, f fail, then the walk wraps round to ironSource
        idle();
        assertTrue(IronSource.showing);
    }

    @Test
    public void theFirstNetworkThatFillsShowsAndItsDismissalFreesTheManager() {
        adsOn("1-1-1-1-1-0-0");
        FullScreenAdManager m = manager();
        // Each pass lets one network fill alone, so the walk has to pass over the three empty ones
        // and show that one.
        for (String n : new String[]{"m", "f", "s", "i"}) {
            MobileAds.fill = n.equals("m");
            AudienceNetworkAds.fill = n.equals("f");
            StartAppSDK.fill = n.equals("s");
            IronSource.fill = n.equals("i");
            // With every frequency at 1, type 3 is due on every pass, so a network is tried each
            // time.
            assertEquals(4, m.requestAd(3, false));
            idle();
            assertTrue(n, n.equals("m") ? InterstitialAd.showing != null : n.equals("f") ? com.facebook.ads.InterstitialAd.showing != null
                    : n.equals("s") ? StartAppAd.showing != null : IronSource.showing);
            assertTrue(n, FullScreenAdManager.adBusy);
            InterstitialAd.dismissShown(); // only the one on screen answers
            com.facebook.ads.InterstitialAd.dismissShown();
            StartAppAd.dismissShown();
            IronSource.dismissShown();
            idle();
            // The dismissal has to free adBusy, or the next pass would be dropped as busy.
            assertFalse(n, FullScreenAdManager.adBusy);
        }
        // canShowAd refuses a show over a finishing activity
        MobileAds.fill = true;
        // The load still fills, but adBusy is released even though nothing is shown over the
        // finishing host.
        act.finish();
        m.requestAd(3, false);
        idle();
        assertNull(InterstitialAd.showing);
        assertFalse(FullScreenAdManager.adBusy);
    }

    @Test
    public void navigationAdWaitsForTheLoadingScreenCountdown() throws Exception {
        // Unlike adsOn's default, the last entry is 1, and this request then goes through the
        // loading screen's countdown.
        adsOn("1-1-1-1-1-0-1");
        MobileAds.fill = true;
        FullScreenAdManager m = manager();
        long asked = System.currentTimeMillis();
        // Accepted with code 11: the ad is handed to LoadingArActivity instead of being shown
        // directly.
        assertEquals(11, m.requestAd(2, false));
        assertEquals(1, LoadingArActivity.countdownSeconds);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingArActivity.class.getName(), started.getComponent().getClassName());
        assertNull(InterstitialAd.showing);
        // Building the started intent runs the loading screen; the ad is then shown from a
        // background result, hence await.
        LoadingArActivity loading = Robolectric.buildActivity(LoadingArActivity.class, started).setup().get();
        await(() -> InterstitialAd.showing != null);
        // The ad waits out the one-second countdown, so at least 1000 ms pass from the request.
        assertTrue(System.currentTimeMillis() - asked >= 1000);
        assertTrue("the countdown blocked the main thread", longestIdleMs < 500);
        assertTrue(LoadingArActivity.adShowing);
        assertEquals("Ad starts in 1 seconds", LoadingArActivity.countdownText.getText().toString());
        InterstitialAd.dismissShown();
        idle();
        // Two seconds of looper time after the dismissal are enough for the loading screen to
        // finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void afterCallAdIsShownOverThePreloadedArActivity() throws Exception {
        adsOn("1-1-1-1-1-1-0");
        MobileAds.fill = true;
        FullScreenAdManager m = new FullScreenAdManager(null, App.settings, false, false); // as PhoneCallReceiver
        // With no activity of its own and the preload entry set, a type 0 request starts
        // ArActivity as the host.
        assertEquals(11, m.requestAd(0, false));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArActivity.class.getName(), started.getComponent().getClassName());
        ArActivity host = Robolectric.buildActivity(ArActivity.class, started).setup().get();
        await(() -> InterstitialAd.showing != null);
        // The manager adopts the started activity as its host.
        assertSame(host, m.activity);
        InterstitialAd.dismissShown();
        idle();
        assertFalse(FullScreenAdManager.adBusy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.isFinishing());
    }

    @Test
    public void managerWithoutAnActivityPreloadsAndAMalformedSettingReleasesTheRequest() {
        // With this value the manager builds its Facebook ad at construction, although it has no
        // activity.
        put(R.string.spRToBePrepered, "fi");
        FullScreenAdManager m = new FullScreenAdManager(null, App.settings, true, false);
        assertNotNull(m.facebookAd);
        put(R.string.spUseCount, 10);
        // Two counts where the other tests store six, so the stored counts are malformed.
        put(R.string.sprCounts, "0-0");
        // requestAdSafely turns the failure into code 9, and the busy flag ends up released.
        assertEquals(9, m.requestAdSafely(2, false));
        assertFalse(FullScreenAdManager.adBusy);
    }

    @Test
    public void startAppConsentFollowsTheConsentedCountries() {
        put(R.string.spShowStartAppAds, true);
        put(R.string.spStartAppConsentedCountries, "eg-sa");
        // The device country fr is not in the dash-separated consent list.
        put(R.string.spCountry, "fr");
        App.settings.initStartApp(act);
        assertFalse(StartAppSDK.consent);
        // initStartApp runs only once, so the flag is cleared to let the second call start
        // StartApp again.
        AdsBase.startAppInitialized = false;
        put(R.string.spCountry, "sa");
        App.settings.initStartApp(act);
        assertTrue(StartAppSDK.consent);
    }

    @Test
    public void endAdShowsOnlyFromTheCacheThenFinishesTheActivity() {
        adsOn("1-1-1-1-1-0-0");
        // Every network could fill, yet with nothing cached the end request loads nothing and only
        // finishes the activity.
        MobileAds.fill = AudienceNetworkAds.fill = StartAppSDK.fill = IronSource.fill = true;
        assertEquals(4, manager().requestAd(4, false)); // nothing cached: nothing is loaded
        idle();
        assertNull(InterstitialAd.showing);
        assertTrue(act.isFinishing());
        assertFalse(FullScreenAdManager.adBusy);
        // A fresh host, since the first one is finishing.
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        put(R.string.spRToBePrepered, "s");
        put(R.string.spREndPriority, "s-m-f-i");
        FullScreenAdManager m = new FullScreenAdManager(act, App.settings, true, true); // caches a StartApp ad
        idle();
        assertNull(StartAppAd.showing);
        // The cached StartApp ad, first in the end priority, shows at once, and the activity stays
        // open until it is dismissed.
        assertEquals(4, m.requestAd(4, false));
        idle();
        assertNotNull(StartAppAd.showing);
        assertFalse(act.isFinishing());
        StartAppAd.dismissShown();
        idle();
        assertTrue(act.isFinishing());
        // No request is left pending once the end ad has finished the activity.
        assertFalse(m.requestPending);
    }

    @Test
    public void sdksStartPastTheFreeUsesAndAShownSplashSkipsOneStartAd() {
        put(R.string.spShowStartAppAds, true);
        put(R.string.spShowStartAppSplash, true);
        put(R.string.spUseCount, 3); // equal to the free limit
        put(R.string.sprAllFrequs, "1-1-1-1-1-0-1"); // banner on
        // At the limit, neither the manager nor the banner starts any SDK.
        manager();
        new app.ads.BannerAdView(act, App.settings, 0);
        assertFalse(MobileAds.initialized);
        assertFalse(StartAppSDK.initialized);
        assertNull(IronSource.appKey);
        adsOn("1-1-1-1-1-0-0");
        // Past the free uses, constructing a manager starts all three SDKs and sets ironSource's
        // app key.
        FullScreenAdManager m = manager();
        assertTrue(MobileAds.initialized);
        assertTrue(StartAppSDK.initialized);
        assertEquals("00000000", IronSource.appKey);
        // With the splash setting on, starting StartApp marks the splash as shown.
        assertTrue(App.settings.splashShown);
        assertFalse(App.settings.initStartApp(act)); // StartApp starts once only
        // Because the splash was shown, the first start request returns 5 without taking adBusy;
        // the next one is served normally with 4.
        assertEquals(5, m.requestAd(1, false));
        assertFalse(FullScreenAdManager.adBusy);
        assertEquals(4, m.requestAd(1, false));
    }
}
