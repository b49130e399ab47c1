/*
 * Robolectric tests of the main screen's fragments. They cover the first-use welcome and phone
 * permission flow, the overlay and notification-listener dialog, the alert switches and the flags
 * they store, and the log panel. They also cover share, privacy and rate, the back stack of the
 * detail screens, language switching and the analytics opt-out. Static state is reset before each
 * test, and start() builds MainScreenActivity and idles the main looper so posted work has run.
 * Small helpers read strings, click views and return the fragment currently in lLMaster.
 */
package app.alerts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.facebook.appevents.AppEventsLoggerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.NoInternetDialog;
import app.dialog.RateDialog;
import fullscreen.ads.FullScreenAdManager;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.MainScreenTest;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenFragmentTest {

    MainScreenActivity activity;

    @Before
    public void reset() {
        // Static state survives between tests in one process, so the ad busy flag, the dialog
        // flag, logging and recorded events are reset here.
        FullScreenAdManager.adBusy = false;
        NoInternetDialog.isVisible = false;
        App.loggingEnabled = false;
        // Events recorded by earlier tests would otherwise show up in eventNames.
        AppEventsLoggerImpl.events.clear();
    }

    /**
     * Strings are read through the app's context, which also gives the preference keys used below.
     */
    static String s(int id) { return App.settings.context.getString(id); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * setup() runs create, start and resume, and idle then runs what those steps posted.
     */
    void start() { activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get(); idle(); }
    View v(int id) { return activity.findViewById(id); }
    void click(int id) { v(id).performClick(); idle(); }
    /**
     * The fragment in lLMaster, the container where the screens replace one another.
     */
    Fragment current() { return activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster); }
    /**
     * Writes the secure setting that lists granted notification listeners. An empty value grants
     * none, and this app's component name grants access.
     */
    static void setListeners(String value) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", value);
    }
    /**
     * Found by its tag, and null while the dialog is not shown.
     */
    PermissionDialogFragment permissionDialog() {
        return (PermissionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDialogFragmentTag");
    }
    /**
     * Names of the recorded app events, in order, read from their _eventName key.
     */
    static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (android.os.Bundle b : AppEventsLoggerImpl.events) names.add(b.getString("_eventName"));
        return names;
    }

    @Test
    public void firstUseWelcomeOkAsksPhoneThenGrantTurnsAlertsOnAndOpensOverlayDialog() {
        start();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.welcome), shadowOf(welcome).getTitle().toString());
        assertEquals(s(R.string.permitionsRequest), shadowOf(welcome).getMessage().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // SDK 35: only the phone state is asked at run time (the camera only below API 23).
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), false));
        assertTrue(App.flags.getFlag(s(R.string.spAppActive)));
        assertEquals(s(R.string.twoMoreStep), shadowOf(permissionDialog().getDialog()).getTitle().toString());
        permissionDialog().dismiss();   // ends its GrantToggleThread
        idle();
    }

    @Test
    public void permissionDialogOpensOverlayThenListenerScreensAndNotNowResyncs() throws Exception {
        MainScreenTest.grantAll();
        // Overlay and listener access are both missing, so the dialog opens at the two-step title
        // with Not now hidden.
        ShadowSettings.setCanDrawOverlays(false);
        setListeners("");
        App.flags.setFlag(s(R.string.spAppActive), true);
        App.flags.setFlag(s(R.string.spAlertOnNotifications), true);
        start();
        PermissionDialogFragment dialog = permissionDialog();
        assertEquals(s(R.string.twoMoreStep), shadowOf(dialog.getDialog()).getTitle().toString());
        assertEquals(View.INVISIBLE, dialog.rootView.findViewById(R.id.bNotNow).getVisibility());
        SwitchCompat blink = dialog.rootView.findViewById(R.id.swGrant);
        // Polls for up to 20 × 100 ms = 2 s, sleeping on the test thread so the dialog's
        // background thread can run.
        for (int i = 0; i < 20 && !blink.isChecked(); i++) { Thread.sleep(100); idle(); }
        assertTrue(blink.isChecked());   // GrantToggleThread turns it on after 500 ms
        dialog.rootView.findViewById(R.id.bGrantNotificationsPermissions).performClick();
        idle();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:zaltevan.flashalerts", overlay.intent.getDataString());
        // Only the low 16 bits are compared, because request codes started from a fragment carry
        // extra bits above them.
        assertEquals(111, overlay.requestCode & 0xffff);
        // The grant button dismisses the dialog before the overlay settings screen comes up.
        assertFalse(dialog.isAdded());
        ShadowSettings.setCanDrawOverlays(true);
        // Returning from the overlay settings with the permission now granted reopens the dialog
        // at the one-step title.
        shadowOf(activity).receiveResult(overlay.intent, 0, null);
        idle();
        dialog = permissionDialog();
        assertEquals(s(R.string.oneMoreStep), shadowOf(dialog.getDialog()).getTitle().toString());
        // Not now, which was invisible at two steps, is pressed at one step.
        dialog.rootView.findViewById(R.id.bNotNow).performClick();
        idle();
        // Listener access still missing: notification alerts are turned off and the switches go live.
        assertFalse(App.flags.getFlag(s(R.string.spAlertOnNotifications)));
        assertFalse(((SwitchCompat) v(R.id.swNotificationsAlertsActiveMain)).isChecked());
        assertTrue(((SwitchCompat) v(R.id.swCallAlertsActiveMain)).isChecked());
        // Turning notifications on without listener access brings the dialog back, and its grant
        // button now opens the listener settings with code 222.
        click(R.id.swNotificationsAlertsActiveMain);
        permissionDialog().rootView.findViewById(R.id.bGrantNotificationsPermissions).performClick();
        idle();
        ShadowActivity.IntentForResult listener = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, listener.intent.getAction());
        assertEquals(222, listener.requestCode & 0xffff);
        // Listing this app's listener component grants access, so on return the flag and the
        // switch both turn on.
        setListeners("zaltevan.flashalerts/zaltevan.flashalerts.NotificationListener");
        shadowOf(activity).receiveResult(listener.intent, 0, null);
        idle();
        assertTrue(App.flags.getFlag(s(R.string.spAlertOnNotifications)));
        assertTrue(((SwitchCompat) v(R.id.swNotificationsAlertsActiveMain)).isChecked());
    }

    @Test
    public void switchesStoreFlagsAndEnableEachOther() {
        MainScreenTest.grantAll();
        App.flags.setFlag(s(R.string.spAppActive), true);
        // As the first-use permission result leaves it.
        App.settings.prefsEditor.putBoolean(s(R.string.spAlertOnCalls), true).commit();
        start();
        click(R.id.swAppActive);
        assertFalse(App.flags.getFlag(s(R.string.spAppActive)));
        assertFalse(v(R.id.swCallAlertsActiveMain).isEnabled());
        assertFalse(v(R.id.swNotificationsAlertsActiveMain).isEnabled());
        click(R.id.swAppActive);
        assertTrue(App.flags.getFlag(s(R.string.spAppActive)));
        assertTrue(v(R.id.swCallAlertsActiveMain).isEnabled());
        assertTrue(v(R.id.swNotificationsAlertsActiveMain).isEnabled());
        click(R.id.swCallAlertsActiveMain);
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
        click(R.id.swNotificationsAlertsActiveMain);
        assertTrue(App.flags.getFlag(s(R.string.spAlertOnNotifications)));
        assertTrue(((SwitchCompat) v(R.id.swNotificationsAlertsActiveMain)).isChecked());
    }

    @Test
    public void callSwitchTurnedOffOnAFreshInstallIsStoredOff() {
        MainScreenTest.grantAll();
        App.flags.setFlag(s(R.string.spAppActive), true);
        start();
        click(R.id.swCallAlertsActiveMain);
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
    }

    @Test
    public void appSwitchedOffThenReopenedCanBeSwitchedOnAgain() {
        MainScreenTest.grantAll();
        App.flags.setFlag(s(R.string.spAppActive), false);
        App.settings.prefsEditor.putBoolean(s(R.string.spAlertOnCalls), true).commit();
        start();
        click(R.id.swAppActive);
        assertTrue(App.flags.getFlag(s(R.string.spAppActive)));
        assertTrue(v(R.id.swCallAlertsActiveMain).isEnabled());
        assertTrue(((SwitchCompat) v(R.id.swCallAlertsActiveMain)).isChecked());
        click(R.id.swCallAlertsActiveMain);
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
    }

    @Test
    public void backFromCallAlertSettingsKeepsTheSwitchTurnedOffThere() {
        MainScreenTest.grantAll();
        App.flags.setFlag(s(R.string.spAppActive), true);
        App.settings.prefsEditor.putBoolean(s(R.string.spAlertOnCalls), true).commit();
        start();
        click(R.id.ivCallAlerts);
        ((CallAlertSettingsFragment) current()).rootView.findViewById(R.id.swCallAlertsActive).performClick();
        idle();
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
        activity.onBackPressed();
        idle();
        assertFalse(((SwitchCompat) v(R.id.swCallAlertsActiveMain)).isChecked());
        assertFalse(App.settings.prefs.getBoolean(s(R.string.spAlertOnCalls), true));
    }

    @Test
    public void missingCameraShowsNoBannerOnSdk35() {
        // The camera check (and with it the grant banner) only runs below API 23.
        MainScreenTest.grantAll();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        App.flags.setFlag(s(R.string.spAppActive), true);
        start();
        // An empty flag string means no permission is reported missing, so the grant banner stays
        // gone.
        assertEquals("", MainScreenActivity.getPermissionFlags());
        assertEquals(View.GONE, v(R.id.llPermissionsNotGranted).getVisibility());
    }

    @Test
    public void versionLabelAndHiddenLogPanel() {
        MainScreenTest.grantAll();
        start();
        assertEquals("v 1.0", ((TextView) v(R.id.tvVersion)).getText().toString());
        click(R.id.ivShowLog);
        click(R.id.ivShowLog);
        assertEquals(View.GONE, v(R.id.llLog).getVisibility());
        click(R.id.ivShowLog);
        assertEquals(View.VISIBLE, v(R.id.llLog).getVisibility());
        App.log("line one", 1);
        click(R.id.tvShowLog);
        assertEquals("line one", ((TextView) v(R.id.tvLog)).getText().toString());
        click(R.id.tvClearLog);
        // Clearing stores an empty string rather than removing the key, since the default null
        // would fail this check.
        assertEquals("", App.settings.prefs.getString(s(R.string.log), null));
        assertEquals("", ((TextView) v(R.id.tvLog)).getText().toString());
        click(R.id.ivShowLog);
        assertEquals(View.GONE, v(R.id.llLog).getVisibility());
        assertFalse(App.loggingEnabled);
    }

    @Test
    public void shareSendsLinkPrivacyOpensPageRateOpensDialog() {
        MainScreenTest.grantAll();
        start();
        click(R.id.llShare);
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try Flash Alerts: " + App.settings.config.defaultAppLink, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(eventNames().contains("Shared"));
        click(R.id.llPrivacyPolicy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example", privacy.getDataString());
        click(R.id.llRate);
        // The platform fragment manager commits asynchronously, so pending transactions run before
        // the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("rate") instanceof RateDialog);
    }

    @Test
    public void iconsAndLabelsOpenScreensOnTheBackStackAndBackPops() {
        MainScreenTest.grantAll();
        start();
        // Each icon and its label open the same screen, so both entries of every pair are checked.
        int[] ids = {R.id.ivCallAlerts, R.id.tvActivateCallAlertsEn, R.id.ivNotificationsAlerts, R.id.tvActivateNotificationsAlertsEn, R.id.llSettings};
        Class<?>[] screens = {CallAlertSettingsFragment.class, CallAlertSettingsFragment.class, NotificationSettingsFragment.class, NotificationSettingsFragment.class, SettingsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertTrue(screens[i].isInstance(current()));
            // Each screen is pushed once onto the back stack, and back pops it to
            // MainScreenFragment.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            activity.onBackPressed();
            idle();
            assertTrue(current() instanceof MainScreenFragment);
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        activity.onBackPressed();   // at the root: an end-ad request, which closes inside the free-use limit
        // adType 4 is the end slot of the dash-separated ad lists.
        assertEquals(4, MainScreenActivity.sharedAdManager.adType);
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the settings screen on a started activity after grantAll has run.
     */
    SettingsFragment openSettings() { MainScreenTest.grantAll(); start(); click(R.id.llSettings); return (SettingsFragment) current(); }
    View settingsView(int id) { return ((SettingsFragment) current()).rootView.findViewById(id); }
    void chooseLanguage(int position) { ((Spinner) settingsView(6666)).setSelection(position); idle(); }   // the screen renumbers its spinner
    /**
     * The label is the first child of the parent of cbAnalytics, and its text shows which language
     * the screen was built in.
     */
    String settingsLabel() { return ((TextView) ((ViewGroup) settingsView(R.id.cbAnalytics).getParent()).getChildAt(0)).getText().toString(); }

    @Test
    public void languageChoiceIsStoredAndReloadsSettingsInThatLanguage() {
        SettingsFragment first = openSettings();
        assertEquals("Language", settingsLabel());
        chooseLanguage(2);
        assertEquals("ar", App.settings.prefs.getString(s(R.string.spInterfaceLangauge), null));
        assertFalse(current() == first);
        assertEquals("اللغة", settingsLabel());
        assertEquals("5", current().getString(R.string.textDirection));
        // The language change does not push another entry, so the stack still holds only the entry
        // from opening settings.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        chooseLanguage(1);
        assertEquals("en", App.settings.prefs.getString(s(R.string.spInterfaceLangauge), null));
        assertEquals("Language", settingsLabel());
        SettingsFragment english = (SettingsFragment) current();
        chooseLanguage(0);
        assertEquals("no", App.settings.prefs.getString(s(R.string.spInterfaceLangauge), null));
        assertFalse(current() == english);
    }

    @Test
    public void analyticsOptOutStopsAndOptInRestartsEvents() {
        openSettings();
        CheckBox cb = (CheckBox) settingsView(R.id.cbAnalytics);
        assertTrue(cb.isChecked());
        AppEventsLoggerImpl.events.clear();
        cb.performClick();
        App.settings.trackEvent("user", "Test", "while off");
        cb.performClick();
        App.settings.trackEvent("user", "Test", "while on");
        assertEquals(Arrays.asList("Analytics - Disabled", "Analytics - Enabled", "while on"), eventNames());
    }
}
