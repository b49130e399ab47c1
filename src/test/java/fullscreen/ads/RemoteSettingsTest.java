/*
 * Tests the remote settings exchange against a local SettingsServer that answers with
 * settings.json; the app's request URL is pointed at that server before each test. Requests run
 * off the main thread, so tests poll with waitFor or settle until the answer has reached the main
 * looper. They then read what handleJson and onSettingsLoaded stored in the shared preferences.
 * The server records the last method, the request fields and a request count, which show what was
 * sent and whether anything was sent at all.
 */
package fullscreen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alerts.NotificationSettingsHelper;
import jctools.tools.AppToolkit;
import settingsserver.SettingsServer;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /**
     * A fresh server for each test, stopped in stopServer, so request counts start anew.
     */
    SettingsServer server;
    AdsBase s;

    /**
     * Preference key named by a string resource.
     */
    static String key(int id) { return App.settings.context.getString(id); }

    /**
     * Polls for at most 100 rounds of 50 ms, about 5 seconds, and then asserts the condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) settle(50);
        assertTrue(done.getAsBoolean());
    }

    /** Lets an answer that has arrived reach the main looper. */
    static void settle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a bare package so the app sees it as installed when it builds its default app
     * list.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void startServer() {
        server = SettingsServer.start("settings.json");
        SettingsServer.trustItsCertificate();
        s = App.settings;
        // Points the request URL at the local server and marks first use as done.
        s.prefsEditor.putString(key(R.string.spPhpURL), server.url()).putBoolean(key(R.string.spFirstUse), false).commit();
    }

    @After
    public void stopServer() { server.stop(); }

    @Test
    public void mainScreenLoadsAndStoresRemoteSettings() throws Exception {
        // Messenger is installed before start-up, so the default apps from the server can give it
        // a row.
        install("com.facebook.orca");
        s.prefsEditor.putString(key(R.string.spDatabasePassword), "from-settings").commit();
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        // The last-update time is written only after an answer is stored, so it marks the exchange
        // as complete.
        waitFor(() -> s.prefs.getLong(key(R.string.spPhpLastUpdate), 0) > 0);
        assertEquals("POST", server.lastMethod);
        // No ads have been counted yet, so all six per-type counts are zero.
        assertEquals("0-0-0-0-0-0", server.lastRequest.get(key(R.string.sprCounts)));
        assertEquals(Build.MODEL, server.lastRequest.get("model"));
        // The password kept in settings is sent as database_password.
        assertEquals("from-settings", server.lastRequest.get("database_password"));
        assertEquals(s.prefs.getString(key(R.string.spAppInstanceID), null), server.lastRequest.get("appInstanceID"));
        // handleJson
        assertEquals("https://apps.example/flashalerts/stop-ads", s.prefs.getString(key(R.string.spStopAdsLink), null));
        assertEquals(60, s.prefs.getInt(key(R.string.spPhpExpiryDuration), 0));
        assertEquals("Welcome", s.prefs.getString(key(R.string.spMessageTitle), null));
        // onSettingsLoaded
        assertEquals(0, s.prefs.getInt(key(R.string.spRBanSize), -1));
        assertEquals(10, s.prefs.getInt(key(R.string.spRNotifiactionsFrequ), 0));
        assertEquals("android-com.android.systemui-com.android.providers.downloads",
                s.prefs.getString(key(R.string.spNotificationsPackagesToBeIgnored), null));
        // the server's default apps have Messenger off (the built-in list has it on)
        NotificationSettingsHelper helper = new NotificationSettingsHelper(s.context);
        // -10 is the status stored for a disabled app, as for the unknown apps in the notification
        // tests.
        assertEquals("-10", helper.getStatus("com.facebook.orca"));
        helper.close();
    }

    @Test
    public void requestIsSentWhenForcedOrExpired() throws Exception {
        // sendRequest returns whether a request was actually started.
        assertTrue(s.sendRequest(null, null, false)); // nothing stored yet
        waitFor(() -> s.prefs.getLong(key(R.string.spPhpLastUpdate), 0) > 0);
        assertFalse(s.sendRequest(null, null, false)); // within the 60 minutes
        assertTrue(s.sendRequest(null, null, true));
        // The expiry is 60 minutes: an update 59 minutes ago is still fresh, one 61 minutes ago is
        // stale.
        s.prefsEditor.putLong(key(R.string.spPhpLastUpdate), System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(59)).commit();
        assertFalse(s.sendRequest(null, null, false));
        s.prefsEditor.putLong(key(R.string.spPhpLastUpdate), System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61)).commit();
        assertTrue(s.sendRequest(null, null, false));
        // Three calls returned true, so exactly three requests reached the server.
        waitFor(() -> server.requestCount.get() == 3);
    }

    @Test
    public void failedOrMalformedAnswerChangesNothing() throws Exception {
        // Kept so the valid body can be restored for the status-500 round.
        String settings = server.body;
        server.body = "<html>not json</html>";
        s.sendRequest(null, null, true);
        waitFor(() -> server.requestCount.get() == 1);
        // Gives a late answer time to be handled before the next step.
        settle(300);
        server.body = settings;
        server.status = 500;
        s.sendRequest(null, null, true);
        waitFor(() -> server.requestCount.get() == 2);
        settle(300);
        // Neither failure stored anything: there is no update time and no stop-ads link.
        assertEquals(0, s.prefs.getLong(key(R.string.spPhpLastUpdate), 0));
        assertFalse(s.prefs.contains(key(R.string.spStopAdsLink)));
        // offline: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) s.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        s.sendRequest(null, null, true);
        settle(300);
        // Still two: the offline call never reached the server.
        assertEquals(2, server.requestCount.get());
    }

    @Test
    public void storedMessageIsReplacedOnlyByAHigherNumber() throws Exception {
        // The first object of the server's array is handled directly here, without any request.
        JSONObject json = new JSONArray(server.body).getJSONObject(0);
        // Both stored numbers are 1, so the answer needs higher numbers to replace them.
        s.prefsEditor.putInt(key(R.string.spMessageNo), 1).putInt(key(R.string.spWebMessageNumber), 1).commit();
        s.handleJson(json);
        // The answer's numbers are not higher, so neither the message nor the web message was
        // taken.
        assertFalse(s.prefs.contains(key(R.string.spMessageTitle)));
        assertFalse(s.prefs.contains(key(R.string.spWebMessageURL)));
        // Raising the numbers to 2, under both the plain and the resource keys, makes both
        // messages newer.
        json.put("messageNo", 2).put(key(R.string.spMessageNo), 2).put(key(R.string.spWebMessageNumber), 2);
        s.handleJson(json);
        assertEquals("Welcome", s.prefs.getString(key(R.string.spMessageTitle), null));
        assertEquals(2, s.prefs.getInt(key(R.string.spMessageNo), 0));
        assertEquals("https://apps.example/flashalerts/messages/1.html", s.prefs.getString(key(R.string.spWebMessageURL), null));
        assertEquals(2, s.prefs.getInt(key(R.string.spWebMessageNumber), 0));
    }

    @Test
    public void toolkitTakesAMessageAndOnlyANewerWebMessageWithAWellFormedUrl() throws Exception {
        // A toolkit with its own prefs handles the same kind of JSON, built here by hand with
        // string values.
        AppToolkit t = new AppToolkit(s.context, new toolkit.AppConfig(), false, false, false);
        // Marks web message 1 as already shown.
        t.prefsEditor.putInt(key(R.string.spWebMessageShownCount), 1).commit();
        JSONObject json = new JSONObject().put("messageNo", "3").put("messageTitle", "Hello").put("messageShowEveryHours", "1")
                .put("messageText", "Hi").put("webMessage", "1").put("webMessageURL", "https://apps.example/m.html");
        t.handleJson(json);
        assertEquals("Hello", t.prefs.getString(key(R.string.spMessageTitle), null)); // no "@": all title
        assertEquals("null@3", t.prefs.getString(key(R.string.spMessageShowList), null));
        assertFalse(t.prefs.contains(key(R.string.spWebMessageShow))); // web message 1 was taken already
        // Web message 2 is newer than the one shown, so it is taken and its URL is stored.
        t.handleJson(json.put("webMessage", "2"));
        String url = t.prefs.getString(key(R.string.spWebMessageURL), null);
        // Throws URISyntaxException if the stored URL is malformed, which fails the test.
        new URI(url);
        assertEquals("no", Uri.parse(url).getQueryParameter(key(R.string.spSendInfoAsExtraCometConnectionToPHP)));
    }

    @Test
    public void countingAUseKeepsTheInstallationTime() {
        s.prefsEditor.putInt(key(R.string.spUseCount), 4).putLong(key(R.string.spInstallationTime), 12345L).commit();
        // countUse adds its argument to the use count, 4 + 1 = 5, and leaves the stored
        // installation time as it was.
        s.countUse(1);
        assertEquals(5, s.prefs.getInt(key(R.string.spUseCount), 0));
        assertEquals(12345L, s.prefs.getLong(key(R.string.spInstallationTime), 0));
    }

    @Test
    public void defaultAppsAreRebuiltOnlyWhenTheListChanged() throws Exception {
        server.status = 500; // the screen's own request changes nothing
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        new NotificationSettingsHelper(s.context).close(); // the table exists before WhatsApp is installed
        install("com.whatsapp");
        JSONArray data = new JSONArray(server.body);
        // The server's current list is stored first, so onSettingsLoaded sees no change and does
        // not rebuild.
        s.prefsEditor.putString(key(R.string.spDefaultnotifications), data.getJSONObject(0).getString(key(R.string.spDefaultnotifications))).commit();
        activity.onSettingsLoaded(data);
        NotificationSettingsHelper helper = new NotificationSettingsHelper(s.context);
        // WhatsApp, installed after the table was built, gets no row because the list did not
        // change.
        assertNull(helper.getStatus("com.whatsapp"));
        // A changed list naming WhatsApp forces a rebuild, which adds it as disabled.
        data.getJSONObject(0).put(key(R.string.spDefaultnotifications), "0&&com.whatsapp--WhatsApp--0");
        activity.onSettingsLoaded(data);
        assertEquals("-10", helper.getStatus("com.whatsapp"));
        helper.close();
    }
}
