/*
 * Tests notification flashing end to end. The listener service hears posted and removed
 * notifications, looks each app up in NotificationSettingsHelper's table, flashes the torch and
 * stores a resume time while the app waits. ScheduledAlerts arms a reminder alarm that moves due
 * apps on and flashes again, and the widget toggles the paused flag. Flashing runs off the main
 * thread, so tests drain the looper before they count torch turn-ons. setUp clears static state
 * shared with the call receiver and App, turns on the flags that allow flashing, and registers a
 * torch callback so that torchOns counts every switch to on.
 */
package zaltevan.flashalerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.*;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.alerts.NotificationSettingsHelper;

/** Notification flash, its guards, the scheduled reminders and the widget. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    Application app;
    NotificationSettingsHelper db;
    NotificationListener listener;
    ShadowAlarmManager alarms;
    /**
     * Counts each switch of the torch to on. Flashes end at once here, so each flash adds one.
     */
    int torchOns;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A pending ring flash blocks notification flashing, so it is cleared.
        PhoneCallReceiver.ringFlashPending = false;
        App.paused = false;
        // Static, so it is cleared to keep one test's reminder out of the next.
        NotificationListener.scheduledAlerts = null;
        flag(R.string.spAppActive, true);
        flag(R.string.spAlertOnNotifications, true);
        flag(R.string.spAlertOnNotificationsSchedule, true);
        // no pause between flashes, so a flash ends at once
        App.settings.prefsEditor.putInt(app.getString(R.string.spNotificationsAlertOnDuration), -1).commit();
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 gives the torch something to switch.
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // With a null handler, callbacks come on the calling thread's looper, which is the main
        // one here.
        cm.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) { if (on) torchOns++; }
        }, null);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        db = new NotificationSettingsHelper(app);
        // Created but not bound; the tests call its callbacks directly.
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    void flag(int key, boolean value) { App.flags.setFlag(app.getString(key), value); }

    /** Posts a notification the way the system does: it is active when the listener hears of it. */
    void post(StatusBarNotification n) { shadowOf(listener).addActiveNotification(n); listener.onNotificationPosted(n); }

    /**
     * Notification from pkg with id 1 and the given title in its extras.
     */
    static StatusBarNotification sbn(String pkg, String title) {
        Notification n = new Notification();
        n.extras.putString("android.title", title);
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    /**
     * About half a second in all: 25 rounds of idling the main looper and sleeping 20 ms, so work
     * posted from flashing threads lands.
     */
    public static void drain() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Gives the package a label so the listener can name the app by it.
     */
    public static void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /**
     * insertApp adds the row, then raw SQL sets the wait state (0 or a resume time in ms), the
     * flash frequency and the interval code.
     */
    void enable(String pkg, long status, int frequency, int interval) {
        db.insertApp(pkg, pkg, true);
        db.database.execSQL("update " + db.tableName + " set status=" + status + ", frequency=" + frequency + ", interval=" + interval + " where package_name='" + pkg + "'");
    }

    @Test
    public void enabledAppFlashesWithItsFrequencyAndWaitsItsInterval() throws Exception {
        MainScreenTest.grantAll();
        enable("com.a", 0, 2, 1);
        App.settings.prefsEditor.putInt(app.getString(R.string.spRNotifiactionsCount), 1).putInt(app.getString(R.string.spRNotifiactionsFrequ), 3).commit();
        long before = System.currentTimeMillis();
        post(sbn("com.a", "Hi"));
        drain();
        // Frequency 2 gives 2 + 1 = 3 torch turn-ons.
        assertEquals(3, torchOns);
        long resume = Long.parseLong(db.getStatus("com.a"));
        // Interval code 1 is 15 minutes, so the resume time lies 15 minutes after the flash.
        assertTrue(resume >= before + 15 * 60000 && resume <= System.currentTimeMillis() + 15 * 60000);
        // the 2nd flash: 2 + 1 is a multiple of spRNotifiactionsFrequ
        assertEquals(NewNotificationsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // while it waits, a further notification neither flashes nor moves the resume time
        listener.onNotificationPosted(sbn("com.a", "Hi again"));
        drain();
        assertEquals(3, torchOns);
        assertEquals("" + resume, db.getStatus("com.a"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ignoredAndUnknownAppsAreNotFlashed() throws Exception {
        MainScreenTest.grantAll();
        // Both lists are separated by --; names are matched against the title and packages against
        // the package.
        App.settings.prefsEditor.putString(app.getString(R.string.spNotificationsNamesToBeIgnored), "Charging--USB debugging")
                .putString(app.getString(R.string.spNotificationsPackagesToBeIgnored), "android--com.android.systemui").commit();
        install("com.known", "Known App");
        // One case each: an ignored title, an ignored package, an installed app and an unknown
        // one.
        for (String[] n : new String[][]{{"com.x", "USB debugging"}, {"com.android.systemui", "Screenshot"}, {"com.known", "Message"}, {"com.unknown", "Hello"}})
            listener.onNotificationPosted(sbn(n[0], n[1]));
        drain();
        // Ignored notifications leave no row at all.
        assertNull(db.getStatus("com.x"));
        assertNull(db.getStatus("com.android.systemui"));
        // unknown apps are stored disabled, under the app label when there is one, else the title
        assertEquals("[[Hello, com.unknown, -10, 1, 2], [Known App, com.known, -10, 1, 2]]", "" + db.getAppSettings(false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPermissionPostsTheWarningInsteadOfTheList() throws Exception {
        // No grantAll here, so the permission check fails.
        enable("com.a", 0, 0, 2);
        App.settings.prefsEditor.putInt(app.getString(R.string.spRNotifiactionsCount), 8).commit();
        listener.onNotificationPosted(sbn("com.a", "Hi"));
        drain();
        java.util.List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, and it is the app's warning.
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notificationTitle), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removalResetsWaitingAppsAndCleanupClearsStaleOnes() {
        long later = System.currentTimeMillis() + 600000;
        for (String pkg : new String[]{"com.a", "com.b", "com.c"}) enable(pkg, later, 0, 2);
        // Only com.b still has an active notification.
        shadowOf(listener).addActiveNotification(sbn("com.b", "Still there"));
        listener.onNotificationRemoved(sbn("com.c", "Gone"));
        // Removing a notification resets every waiting app except those that still have an active
        // one.
        assertEquals("0", db.getStatus("com.c"));
        assertEquals("0", db.getStatus("com.a"));
        assertEquals("" + later, db.getStatus("com.b"));
    }

    @Test
    public void removingTheLastNotificationResetsEveryWaitingApp() {
        long later = System.currentTimeMillis() + 600000;
        for (String pkg : new String[]{"com.a", "com.c"}) enable(pkg, later, 0, 2);
        listener.onNotificationRemoved(sbn("com.c", "Gone"));
        // With nothing active, every waiting app is reset.
        assertEquals("0", db.getStatus("com.a"));
    }

    @Test
    public void appWhoseWaitHasEndedFlashesAgain() throws Exception {
        MainScreenTest.grantAll();
        long before = System.currentTimeMillis();
        // Its resume time passed a second ago, so it flashes as if it were not waiting.
        enable("com.a", before - 1000, 2, 1);
        post(sbn("com.a", "Hi"));
        drain();
        assertEquals(3, torchOns);
        assertTrue(Long.parseLong(db.getStatus("com.a")) >= before + 15 * 60000);
    }

    @Test
    public void flashingIsRefusedByEachGuard() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        String mode = app.getString(R.string.spNotificationsAlertMode);
        // Each guard is tried alone, with every other condition allowing flashing.
        PhoneCallReceiver.ringFlashPending = true;
        assertFalse(App.startNotificationFlashing(app, 1, "com.a"));
        PhoneCallReceiver.ringFlashPending = false;
        // app inactive, notification alerts off, paused
        int[][] guards = {{R.string.spAppActive, 0}, {R.string.spAlertOnNotifications, 0}, {R.string.spAppPaused, 1}};
        for (int[] g : guards) {
            flag(g[0], g[1] == 1);
            assertFalse(App.startNotificationFlashing(app, 1, "com.a"));
            flag(g[0], g[1] == 0);
        }
        // mode 1: only while the ringer is not normal; mode 0: only while it is
        App.settings.prefsEditor.putInt(mode, 1).commit();
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(App.startNotificationFlashing(app, 1, "com.a"));
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(App.startNotificationFlashing(app, 1, "com.a"));
        App.settings.prefsEditor.putInt(mode, 0).commit();
        assertFalse(App.startNotificationFlashing(app, 1, "com.a"));
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertTrue(App.startNotificationFlashing(app, 1, "com.a"));
        drain();
        // Only the two accepted calls flashed, one turn-on each.
        assertEquals(2, torchOns);
    }

    @Test
    public void reminderFiringReArmsAdvancesDueEntriesAndFlashesTheMostFrequent() throws Exception {
        long now = System.currentTimeMillis();
        // Due with interval 1, due with interval 2, not yet due, not waiting, due with interval 0,
        // and due with interval 4.
        enable("com.a", now - 1000, 1, 1);
        enable("com.b", now - 2000, 3, 2);
        enable("com.c", now + 600000, 5, 1);
        enable("com.d", 0, 6, 1);
        enable("com.e", now - 1000, 7, 0);
        enable("com.f", now - 1000, 2, 4);
        new ScheduledAlerts().scheduleAlarm(app);
        // A second schedule does not add an alarm, so one remains.
        new ScheduledAlerts().scheduleAlarm(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The reminder is set about five minutes ahead, within 5 s of slack.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 300000) < 5000);

        // Sending the pending intent runs the receiver as the alarm would.
        alarm.operation.send();
        drain();
        // The firing re-armed the alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Due entries move on from their old time, not from now: code 1 adds 15 minutes and code 2
        // adds 30.
        assertEquals("" + (now - 1000 + 15 * 60000), db.getStatus("com.a"));
        assertEquals("" + (now - 2000 + 30 * 60000), db.getStatus("com.b"));
        // codes other than 1, 2 and 3 are a count of five-minute steps
        assertEquals("" + (now - 1000 + 20 * 60000), db.getStatus("com.f"));
        // Entries not yet due, not waiting, or with interval 0 stay as stored.
        assertEquals("" + (now + 600000), db.getStatus("com.c"));
        assertEquals("0", db.getStatus("com.d"));
        assertEquals("" + (now - 1000), db.getStatus("com.e"));
        // com.b has the highest due frequency (3) and flashes 3 + 1 times
        assertEquals(4, torchOns);
    }

    @Test
    public void noReminderWhileNotAllowed() throws Exception {
        ScheduledAlerts alerts = new ScheduledAlerts();
        // While the app is paused, scheduling sets no alarm.
        flag(R.string.spAppPaused, true);
        alerts.scheduleAlarm(app);
        flag(R.string.spAppPaused, false);
        flag(R.string.spAlertOnNotificationsSchedule, false);
        flag(R.string.spNotificationsScheduleActive, true);
        enable("com.a", System.currentTimeMillis() - 1000, 1, 1);
        // a firing after scheduling was turned off neither re-arms nor flashes, and clears the flag
        app.sendBroadcast(new Intent(app, ScheduledAlerts.class));
        drain();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, torchOns);
        flag(R.string.spAlertOnNotificationsSchedule, true);
        alerts.scheduleAlarm(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /**
     * Inflates the widget's RemoteViews and returns the resource id its image was made from.
     */
    int widgetIcon() {
        ImageView iv = FlashalertsWidget.views.apply(app, null).findViewById(R.id.ivWidget);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetTapPausesAndResumes() throws Exception {
        // A broadcast with no action acts as a tap.
        app.sendBroadcast(new Intent(app, FlashalertsWidget.class));
        drain();
        assertTrue(App.flags.getFlag(app.getString(R.string.spAppPaused)));
        assertEquals(R.drawable.paused, widgetIcon());
        // Pausing cancels the reminder alarm; resuming sets it again.
        assertEquals(0, alarms.getScheduledAlarms().size());

        app.sendBroadcast(new Intent(app, FlashalertsWidget.class));
        drain();
        assertFalse(App.flags.getFlag(app.getString(R.string.spAppPaused)));
        assertEquals(R.drawable.icon, widgetIcon());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void widgetUpdateLeavesThePausedStateAlone() throws Exception {
        // An ordinary update broadcast for widget id 1.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, FlashalertsWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        drain();
        assertFalse(App.flags.getFlag(app.getString(R.string.spAppPaused)));
    }

    @Test
    public void widgetTappedInANewProcessKeepsItsTapHandler() throws Exception {
        // As in a new process, no views are cached.
        FlashalertsWidget.views = null;
        app.sendBroadcast(new Intent(app, FlashalertsWidget.class));
        drain();
        // The tap rebuilds views that still carry a click handler.
        assertTrue(FlashalertsWidget.views.apply(app, null).findViewById(R.id.ivWidget).hasOnClickListeners());
    }
}
