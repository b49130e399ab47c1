/*
 * Robolectric tests cover the dialogs run through App.settings: pending text and web messages, the
 * rate dialog and the no-internet dialog. A message is staged by writing preference keys, then
 * showPendingMessage is called either with a screen registered through setActivity or with null,
 * in which case TransparentActivity hosts it. setUp clears the static visibility flags and saves
 * the current network info, so a test can go offline and later come back. idle runs the main
 * looper so that posted dialog work and fragment transactions finish before the asserts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fullscreen.ads.AdsBase;
import jctools.tools.TransparentActivity;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The loaded URL must start with PAGE followed by a query, and OK on this external link opens
     * LINK in a view intent.
     */
    static final String PAGE = "https://apps.example/flashalerts/messages/1.html", LINK = "https://apps.example/flashalerts/messages/1/ok";
    AdsBase s;
    ConnectivityManager cm;
    /**
     * Network info present at start, kept so a test can restore it after setting null to go
     * offline.
     */
    NetworkInfo online;

    /**
     * Preference keys are string resources, resolved through the toolkit's context.
     */
    static String key(int id) { return App.settings.context.getString(id); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Before
    public void setUp() {
        NoInternetDialog.isVisible = false;
        TransparentActivity.visible = false;
        s = App.settings;
        cm = (ConnectivityManager) s.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
    }

    /** An open screen registered with the toolkit, as MainScreenActivity does. */
    FragmentActivity screen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Registering the activity with the toolkit is what these tests treat as an open screen.
        s.setActivity(activity);
        return activity;
    }

    /**
     * Stores type, title and body. Types seen below: 1 is shown once, 2 is kept after OK, 3
     * finishes the screen on OK, and -1 leaves nothing pending.
     */
    void message(int type) {
        s.prefsEditor.putInt(key(R.string.spMessageType), type).putString(key(R.string.spMessageTitle), "Welcome")
                .putString(key(R.string.spMessageString), "Thanks").commit();
    }

    /**
     * buttons picks which of OK and Cancel are shown: 1 OK only, 2 Cancel only, 3 both, 4 neither,
     * as webMessageButtonsFollowItsStyle checks.
     */
    void webMessage(int type, int buttons) {
        s.prefsEditor.putInt(key(R.string.spWebMessageType), type).putString(key(R.string.spWebMessageURL), PAGE)
                .putString(key(R.string.spWebMessageOkURL), LINK).putString(key(R.string.spWebMessageString), "Offline text")
                .putInt(key(R.string.spWebMessageButtons), buttons).commit();
    }

    static AlertDialog latestAlert() { return ShadowAlertDialog.getLatestAlertDialog(); }

    /**
     * Clicks the positive button, then idles so the effects the click posts land before the
     * asserts.
     */
    static void ok(AlertDialog d) { d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle(); }

    /**
     * A type 1 message is shown once and OK leaves the screen open; a second call finds nothing
     * and returns false.
     */
    @Test
    public void pendingMessageIsShownOnce() {
        FragmentActivity activity = screen();
        message(1);
        assertTrue(s.showPendingMessage(activity, false));
        assertEquals("Welcome", shadowOf(latestAlert()).getTitle().toString());
        ok(latestAlert());
        assertFalse(activity.isFinishing());
        assertFalse(s.showPendingMessage(activity, false));
    }

    /**
     * Type 2 stays stored after OK. Offline, a web message shows its stored text in a plain alert
     * and is still consumed to -1. Type 3 finishes the host screen on OK.
     */
    @Test
    public void keptMessageStaysOfflineWebMessageShowsTextAndType3FinishesOnOk() {
        FragmentActivity activity = screen();
        message(2);
        assertTrue(s.showPendingMessage(activity, false));
        ok(latestAlert());
        assertFalse(activity.isFinishing());
        assertEquals(2, s.prefs.getInt(key(R.string.spMessageType), 0));
        // offline, a web message shows its stored text instead of the page
        message(-1);
        webMessage(1, 3);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(s.showPendingMessage(activity, false));
        assertEquals("Offline text", shadowOf(latestAlert()).getMessage().toString());
        assertEquals(-1, s.prefs.getInt(key(R.string.spWebMessageType), 0));
        message(3);
        assertTrue(s.showPendingMessage(activity, false));
        ok(latestAlert());
        assertTrue(activity.isFinishing());
    }

    /**
     * Online, the web message loads PAGE plus a query and is consumed. Its buttons show only after
     * the page finishes, and OK on an external link starts a view intent and dismisses the dialog.
     */
    @Test
    public void webMessageLoadsItsPageAndOkOpensItsLink() {
        FragmentActivity activity = screen();
        webMessage(1, 3);
        assertTrue(s.showPendingMessage(activity, false));
        idle();
        WebMessageDialog d = (WebMessageDialog) activity.getFragmentManager().findFragmentByTag("WebMessageDialogFragment");
        assertTrue(shadowOf(d.webView).getLastLoadedUrl().startsWith(PAGE + "?"));
        assertEquals(-1, s.prefs.getInt(key(R.string.spWebMessageType), 0)); // type 1: shown once
        // Calls onPageFinished by hand, since the shadow WebView loads nothing and would never
        // call it.
        shadowOf(d.webView).getWebViewClient().onPageFinished(d.webView, PAGE);
        assertEquals(View.VISIBLE, d.okButton.getVisibility());
        assertEquals(View.VISIBLE, d.cancelButton.getVisibility());
        d.okButton.performClick();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
        assertFalse(d.isAdded());
    }

    /**
     * With an internal OK link the dialog stays open and loads the link in its own WebView, with
     * the spDatabasePassword value appended as a query parameter and more parameters after it.
     */
    @Test
    public void okWithAnInternalLinkLoadsItInTheDialog() {
        FragmentActivity activity = screen();
        webMessage(1, 3);
        String internal = "https://vendor-site.example/flashalerts/more?from=app";
        s.prefsEditor.putString(key(R.string.spWebMessageOkURL), internal).putString(key(R.string.spDatabasePassword), "from-settings").commit();
        assertTrue(s.showPendingMessage(activity, false));
        idle();
        WebMessageDialog d = (WebMessageDialog) activity.getFragmentManager().findFragmentByTag("WebMessageDialogFragment");
        d.okButton.performClick();
        idle();
        assertTrue(d.isAdded());
        assertTrue(shadowOf(d.webView).getLastLoadedUrl().startsWith(internal + "&database_password=from-settings&"));
    }

    @Test
    public void webMessageButtonsFollowItsStyle() {
        FragmentActivity activity = screen();
        for (int style = 1; style <= 4; style++) {
            // Arguments in order: the toolkit, page, title, OK link "no", message, type 1 and the
            // button style.
            WebMessageDialog d = new WebMessageDialog(s, PAGE, "News", "no", "m", 1, style);
            d.show(activity.getFragmentManager(), "web" + style);
            idle();
            shadowOf(d.webView).getWebViewClient().onPageFinished(d.webView, PAGE);
            assertEquals(style == 1 || style == 3 ? View.VISIBLE : View.GONE, d.okButton.getVisibility());
            assertEquals(style == 2 || style == 3 ? View.VISIBLE : View.GONE, d.cancelButton.getVisibility());
            // The OK link "no" makes OK only dismiss, with no activity started, even when the
            // style hides the button.
            d.okButton.performClick(); // "no": OK has no link and only closes
            idle();
            assertFalse(d.isAdded());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /**
     * With no screen and false nothing is shown; with true, TransparentActivity starts, shows the
     * message, and on OK finishes and clears visible. A web message over it uses mode 3 despite a
     * buttons value of 1, so OK finishes the host, and with nothing pending the host finishes at
     * once.
     */
    @Test
    public void transparentActivityHostsMessagesWithNoScreenOpen() {
        message(1);
        assertFalse(s.showPendingMessage(null, false));
        assertTrue(s.showPendingMessage(null, true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, as the system would launch it.
        TransparentActivity host = Robolectric.buildActivity(TransparentActivity.class, started).setup().get();
        assertEquals("Thanks", shadowOf(latestAlert()).getMessage().toString());
        ok(latestAlert());
        assertTrue(host.isFinishing());
        assertFalse(TransparentActivity.visible);
        // a web message over it is shown in mode 3, so OK closes it
        webMessage(1, 1);
        host = Robolectric.buildActivity(TransparentActivity.class, started).setup().get();
        idle();
        WebMessageDialog d = (WebMessageDialog) host.getFragmentManager().findFragmentByTag("WebMessageDialogFragment");
        assertEquals(3, d.mode);
        d.okButton.performClick();
        assertTrue(host.isFinishing());
        // nothing left: it closes at once
        assertTrue(Robolectric.buildActivity(TransparentActivity.class, started).setup().get().isFinishing());
    }

    /**
     * Even after the registered screen has finished, OK on a message over TransparentActivity
     * still finishes the host.
     */
    @Test
    public void okOnAMessageOverTheTransparentScreenClosesItAfterTheMainScreenWasLeft() {
        screen().finish();
        message(1);
        assertTrue(s.showPendingMessage(null, true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TransparentActivity host = Robolectric.buildActivity(TransparentActivity.class, started).setup().get();
        ok(latestAlert());
        assertTrue(host.isFinishing());
    }

    /**
     * A rating of 4 is stored, the bar hides and the title switches to the share text; pressing
     * again opens the spApplink link in a view intent.
     */
    @Test
    public void rateDialogStoresHighRatingAndOpensTheStore() {
        FragmentActivity activity = screen();
        s.prefsEditor.putString(key(R.string.spApplink), "https://apps.example/flashalerts").commit();
        s.showRateDialog(activity);
        idle();
        RateDialog d = (RateDialog) activity.getFragmentManager().findFragmentByTag("rate");
        d.ratingBar.setRating(4);
        d.rootView.findViewById(R.id.bRate).performClick();
        assertEquals(4, s.prefs.getInt(key(R.string.spRate), 0));
        assertEquals(View.GONE, d.ratingBar.getVisibility());
        assertEquals(activity.getString(R.string.rateTitelShare), d.titleView.getText().toString());
        d.rootView.findViewById(R.id.bRate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://apps.example/flashalerts", store.getDataString());
    }

    /**
     * Pressing rate with no stars only toasts and stores nothing; a rating of 3 is stored, closes
     * the dialog and opens nothing.
     */
    @Test
    public void rateDialogRefusesNoStarsAndClosesOnLowRating() {
        FragmentActivity activity = screen();
        s.showRateDialog(activity);
        idle();
        RateDialog d = (RateDialog) activity.getFragmentManager().findFragmentByTag("rate");
        d.rootView.findViewById(R.id.bRate).performClick();
        idle();
        assertEquals(activity.getString(R.string.noRate), ShadowToast.getTextOfLatestToast());
        assertFalse(s.prefs.contains(key(R.string.spRate)));
        assertTrue(d.isAdded());
        d.ratingBar.setRating(3);
        d.rootView.findViewById(R.id.bRate).performClick();
        idle();
        assertEquals(3, s.prefs.getInt(key(R.string.spRate), 0));
        assertFalse(d.isAdded());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Offline, checkInternet returns false and shows NoInternetDialog under the given tag, and the
     * static isVisible flag blocks a second one. Retry toasts and keeps the dialog while offline,
     * then closes it and clears the flag once the network is back.
     */
    @Test
    public void noInternetDialogClosesOnlyOnceOnlineAgain() {
        FragmentActivity activity = screen();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(s.checkInternet(false, true, activity, "offline", null));
        idle();
        NoInternetDialog d = (NoInternetDialog) activity.getFragmentManager().findFragmentByTag("offline");
        assertTrue(NoInternetDialog.isVisible);
        s.checkInternet(false, true, activity, "again", null); // one at a time
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("again"));
        d.rootView.findViewById(R.id.bCheckInternet).performClick();
        idle();
        assertTrue(d.isAdded());
        assertEquals(activity.getString(R.string.noInternetConection), ShadowToast.getTextOfLatestToast());
        // Restores the saved network info, bringing the device back online.
        shadowOf(cm).setActiveNetworkInfo(online);
        d.rootView.findViewById(R.id.bCheckInternet).performClick();
        idle();
        assertFalse(d.isAdded());
        assertFalse(NoInternetDialog.isVisible);
    }
}
