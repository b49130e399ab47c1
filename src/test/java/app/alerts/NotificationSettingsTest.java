/*
 * Robolectric tests cover the per-app notification table helper, the notification settings
 * fragment opened from the main screen, and the new-notifications list activity. setUp resets the
 * static state on NotificationSettingsFragment and NotificationListener, grants phone and camera
 * permissions, allows overlays, clears first use and marks the app active. It then sets listener
 * access to an empty string, so each test starts without access unless it calls
 * setListeners(GRANTED). Table rows come back as vectors of strings: column 0 holds the label, and
 * columns 3 and 4 hold the frequency and interval positions.
 */
package app.alerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zaltevan.flashalerts.NotificationListenerTest.drain;
import static zaltevan.flashalerts.NotificationListenerTest.install;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zaltevan.flashalerts.*;

/** The per-app table, the notification settings screen and the new-notifications list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    /**
     * Application context, set again in each setUp, against which the helpers and string keys are
     * resolved.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics survive between tests in the same JVM, so they are reset here to keep one
        // test's fragment or listener state out of the next.
        NotificationSettingsFragment.listenersReady = false;
        NotificationListener.scheduledAlerts = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // First use is switched off and the active flag is set before any activity is built, so
        // every test reads the same stored settings.
        App.settings.prefsEditor.putBoolean(app.getString(R.string.spFirstUse), false).commit();
        App.flags.setFlag(app.getString(R.string.spAppActive), true);
        // not left unset: NotificationManagerCompat keeps the last list it read while the setting is null
        setListeners("");
    }

    /**
     * Component name in package/class form, as Android writes it into
     * enabled_notification_listeners when this app's listener is granted access.
     */
    static final String GRANTED = "zaltevan.flashalerts/zaltevan.flashalerts.NotificationListener";

    /**
     * Writes the secure setting directly: an empty string means no listener has access, and
     * GRANTED means this app's listener has it.
     */
    static void setListeners(String value) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", value);
    }

    /**
     * A new helper seeds the table with the default SMS app and the installed known defaults at
     * status "0", leaves out defaults that are not installed, and lists the SMS app first by
     * label; addDefaultApps then merges the remote list.
     */
    @Test
    public void tableStartsWithSmsAppAndInstalledDefaultsAndTakesTheRemoteList() {
        install("com.sms", "SMS");
        for (String pkg : new String[]{"com.whatsapp", "com.rem.a", "com.rem.b"}) install(pkg, pkg);
        // Made the default SMS package before the helper is built, so the helper picks it up when
        // it first fills the table.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        NotificationSettingsHelper db = new NotificationSettingsHelper(app);
        assertEquals("0", db.getStatus("com.sms"));
        assertEquals("0", db.getStatus("com.whatsapp"));
        // Not installed in this test, so it gets no row and getStatus returns null.
        assertNull(db.getStatus("com.viber.voip"));
        assertEquals("SMS", db.getAppSettings(true).elementAt(0).elementAt(0));

        // Marks an existing row inactive before the merge, to show that the merge leaves that row
        // alone.
        db.setStatus("com.whatsapp", -10);
        // Entries are split by "&&" and read as package--label--flag. Traced through the asserts:
        // flag 0 gives status "-10", flag 1 gives "0", the uninstalled package and the two-field
        // entry add nothing, and the row already present keeps "-10".
        App.settings.prefsEditor.putString(app.getString(R.string.spDefaultnotifications),
                "0&&com.rem.a--A--0&&com.rem.b--B--1&&com.not.installed--N--1&&com.whatsapp--W--1&&com.short--S").commit();
        db.addDefaultApps();
        assertEquals("-10", db.getStatus("com.rem.a"));
        assertEquals("0", db.getStatus("com.rem.b"));
        assertNull(db.getStatus("com.not.installed"));
        assertEquals("-10", db.getStatus("com.whatsapp"));
        assertNull(db.getStatus("com.short"));
    }

    /**
     * Opens the settings fragment from the main screen icon with access granted, then checks the
     * master and schedule switches, the duration bar, the mode spinner, and one row per table app
     * with its own switch and spinners.
     */
    @Test
    public void settingsScreenShowsSwitchesSettingsAndOneRowPerApp() throws Exception {
        // Without access the fragment shows the grant panel instead of these settings, as the next
        // test checks.
        setListeners(GRANTED);
        App.flags.setFlag(app.getString(R.string.spAlertOnNotifications), false);
        NotificationSettingsHelper db = new NotificationSettingsHelper(app);
        // Beta is inserted before Alpha, yet Alpha comes first both in the list and in
        // getAppSettings(false).
        db.insertApp("Beta", "com.b", false);
        db.insertApp("Alpha", "com.a", true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        activity.findViewById(R.id.ivNotificationsAlerts).performClick();
        drain();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster) instanceof NotificationSettingsFragment);
        SwitchCompat active = activity.findViewById(R.id.swNotificationsActive);
        SwitchCompat schedule = activity.findViewById(R.id.swNotificationsScheduleActive);
        assertFalse(active.isChecked());
        // The schedule switch stays disabled while the master switch is off and is enabled once
        // the master switch is turned on.
        assertFalse(schedule.isEnabled());
        active.performClick();
        assertTrue(App.flags.getFlag(app.getString(R.string.spAlertOnNotifications)));
        assertTrue(schedule.isEnabled());
        schedule.performClick();
        assertTrue(App.flags.getFlag(app.getString(R.string.spAlertOnNotificationsSchedule)));

        // a drag of the duration bar, as the framework reports it
        ((NotificationSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster))
                .onProgressChanged(activity.findViewById(R.id.sbNotificationsAlertDuration), 9, true);
        // The raw progress value 9 is stored as the duration, with no scaling.
        assertEquals(9, App.settings.prefs.getInt(app.getString(R.string.spNotificationsAlertOnDuration), 0));
        ((Spinner) activity.findViewById(R.id.spNotificationsAlertModes)).setSelection(1);
        drain();
        // The fallback of 2 differs from the expected 1, so a pass proves the selection wrote the
        // value.
        assertEquals(1, App.settings.prefs.getInt(app.getString(R.string.spNotificationsAlertMode), 2));

        LinearLayout list = activity.findViewById(R.id.lLNotificationsList);
        assertEquals(2, list.getChildCount());
        NotificationItemView alpha = (NotificationItemView) list.getChildAt(0);
        assertEquals("com.a", alpha.packageName);
        SwitchCompat betaSwitch = list.getChildAt(1).findViewById(R.id.swNotificationActive);
        assertFalse(betaSwitch.isChecked());
        betaSwitch.performClick();
        // Turning an inactive row on writes "0", and turning an active row off writes "-10", the
        // two states the table uses.
        assertEquals("0", db.getStatus("com.b"));
        ((SwitchCompat) alpha.findViewById(R.id.swNotificationActive)).performClick();
        assertEquals("-10", db.getStatus("com.a"));
        ((Spinner) alpha.findViewById(R.id.spNotificationFrequency)).setSelection(4);
        drain();
        ((Spinner) alpha.findViewById(R.id.spNotificationInterval)).setSelection(3);
        drain();
        // Spinner positions are stored as strings: 4 in column 3 and 3 in column 4 of Alpha's row.
        assertEquals("4", db.getAppSettings(false).elementAt(0).elementAt(3));
        assertEquals("3", db.getAppSettings(false).elementAt(0).elementAt(4));
    }

    /**
     * Without listener access the settings panel is hidden and the grant panel shown. Its button
     * starts the listener settings screen for a result, and the master switch springs back off
     * with the flag left false.
     */
    @Test
    public void settingsScreenWithoutListenerAccessShowsTheGrantPanel() throws Exception {
        App.flags.setFlag(app.getString(R.string.spAlertOnNotifications), false);
        ActivityController<MainScreenActivity> c = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity activity = c.get();
        activity.findViewById(R.id.tvActivateNotificationsAlertsEn).performClick();
        drain();

        assertEquals(View.GONE, activity.findViewById(R.id.lLNotificationsSettings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotificationsPermissionsNotGranted).getVisibility());
        activity.findViewById(R.id.bGrantNotificationsPermissions).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // the master switch cannot be turned on without access
        SwitchCompat active = activity.findViewById(R.id.swNotificationsActive);
        active.performClick();
        assertFalse(active.isChecked());
        assertFalse(App.flags.getFlag(app.getString(R.string.spAlertOnNotifications)));
        c.destroy();
    }

    /**
     * Inactive and active apps go into separate lists. With no inactive app, the empty message
     * shows and even the active list stays empty.
     */
    @Test
    public void newNotificationsListShowsInactiveAndActiveAppsOrTheEmptyMessage() throws Exception {
        setListeners(GRANTED);
        NotificationSettingsHelper db = new NotificationSettingsHelper(app);
        db.insertApp("On", "com.on", true);
        FragmentActivity activity = Robolectric.buildActivity(NewNotificationsListActivity.class).setup().get();
        drain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoNotifications).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lLActiveNotificationsList)).getChildCount());

        db.insertApp("New1", "com.n1", false);
        db.insertApp("New2", "com.n2", false);
        // A fresh activity instance is built so the lists are read again after the inserts.
        activity = Robolectric.buildActivity(NewNotificationsListActivity.class).setup().get();
        drain();
        LinearLayout inactive = activity.findViewById(R.id.lLInActiveNotificationsList);
        assertEquals(2, inactive.getChildCount());
        // The later-inserted com.n2 is the first inactive row.
        assertEquals("com.n2", ((NotificationItemView) inactive.getChildAt(0)).packageName);
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.lLActiveNotificationsList)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoNotifications).getVisibility());
    }

    /**
     * Stopping and destroying the activity while its loader thread is still inside getAppSettings
     * must not end in an uncaught exception on that thread.
     */
    @Test
    public void leavingTheListWhileItLoadsEndsTheLoaderQuietly() throws Exception {
        setListeners(GRANTED);
        new NotificationSettingsHelper(app).insertApp("New1", "com.n1", false);
        // inQuery tells the test the loader has entered the query; left holds the loader there
        // until the activity has been torn down.
        CountDownLatch inQuery = new CountDownLatch(1), left = new CountDownLatch(1);
        // Single-element arrays let the anonymous subclass hand the thread and any exception back
        // to the test method.
        Thread[] loader = {null};
        Throwable[] crash = {null};
        ActivityController<NewNotificationsListActivity> c = Robolectric.buildActivity(NewNotificationsListActivity.class).create();
        // The store is swapped after create but before start and resume, so the load seen after
        // resuming goes through this subclass.
        c.get().listFragment.store = new NotificationSettingsHelper(app) {
            @Override
            public Vector<Vector<String>> getAppSettings(boolean filter) {
                loader[0] = Thread.currentThread();
                // The handler is set on the loader thread itself, so an exception thrown there
                // after the query returns is recorded in crash[0].
                loader[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
                inQuery.countDown();
                try { left.await(); } catch (InterruptedException e) { }
                return super.getAppSettings(filter);
            }
        };
        c.start().resume();
        assertTrue(inQuery.await(5, TimeUnit.SECONDS));
        // Tear-down happens while the loader is blocked, so its result arrives only after the
        // activity is gone.
        c.pause().stop().destroy();
        left.countDown();
        // Waits up to five seconds for the loader to end before checking for a crash.
        loader[0].join(5000);
        assertNull(crash[0]);
    }
}
