/*
 * Robolectric tests that drive PhoneCallReceiver with phone-state broadcasts, then check the
 * flashes, the pending flags, the settings request and the guards that follow. Every test starts
 * from the same device: two flash cameras, all permissions, the app active, short flash timings
 * and a local settings server whose URL is stored in preferences. A torch callback records each
 * off-to-on switch with its time, and tests compare these records with expected camera sequences
 * and gaps. Flashing and the settings request run as AsyncTasks, so tests idle the main looper and
 * drain the serial executor before asserting on the server or the final flash list.
 */
package zaltevan.flashalerts;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import fullscreen.ads.FullScreenAdManager;
import jctools.tools.TransparentActivity;
import settingsserver.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Torch switches to on, in order, as the camera id, with the time of each. */
    private final List<String> ons = new ArrayList<>();
    private final List<Long> onTimes = new ArrayList<>();
    /**
     * A new server is started in setUp and stopped in tearDown; its request count and last request
     * show what the app sent during one test.
     */
    private SettingsServer server;

    /** Adds a camera with or without a flash (also used by the call alert settings screen tests). */
    public static void addFlashCamera(String id, int facing, boolean flash) {
        // Only lens facing and flash availability are set on these characteristics.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        // The camera is added to the application's shadow CameraManager, the same one the torch
        // callback in setUp and torchOn use.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera(id, c);
    }

    /** A phone with a flash on its back "0" and front "1" cameras, all permissions granted, the app active. */
    public static void setUpFlashDevice() {
        App.cameraId = "-1";
        addFlashCamera("0", CameraCharacteristics.LENS_FACING_BACK, true);
        addFlashCamera("1", CameraCharacteristics.LENS_FACING_FRONT, true);
        // The package manager must also report the flash feature; eachGuardEndsTheAlertEarly turns
        // it off to show the alert is then skipped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainScreenTest.grantAll();
        App.flags.setFlag(App.settings.context.getString(R.string.spAppActive), true);
    }

    /** Waits until every AsyncTask queued so far (the flashing loop, the settings request) has ended. */
    public static void drainTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in submit order, so this countDown runs only
        // after every task queued before it has ended.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        while (!done.await(20, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle();
        // A last idle runs whatever the final task posted to the main thread just before the latch
        // was released.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // These static fields outlive a test, so they are cleared before the device is set up
        // again.
        PhoneCallReceiver.ringFlashPending = false;
        PhoneCallReceiver.alertPending = false;
        FullScreenAdManager.adBusy = false;
        setUpFlashDevice();
        app.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            final Set<String> lit = new HashSet<>();
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                if (!on) lit.remove(id);
                else if (lit.add(id)) {   // a switch to on while already on is no new flash
                    ons.add(id);
                    onTimes.add(System.currentTimeMillis());
                }
            }
        }, null);
        put(R.string.spAlertOnDuration, 0);   // 0.1 s on, 0.1 s off
        put(R.string.spAlertFrequancy, 0);    // one flash per cycle
        put(R.string.spAlertOffDuration, 0);  // 1 s between cycles
        put(R.string.spUseCount, 5);          // past the ads' free limit
        // The app's settings request goes to this server because its certificate is trusted and
        // its URL is stored under spPhpURL.
        server = SettingsServer.start("settings.json");
        SettingsServer.trustItsCertificate();
        App.settings.prefsEditor.putString(app.getString(R.string.spPhpURL), server.url()).commit();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Cleared before draining so a test that failed while ringing does not leave the flag set
        // for drainTasks and the next test.
        PhoneCallReceiver.ringFlashPending = false;
        drainTasks();
        server.stop();
    }

    /**
     * commit writes synchronously, so the receiver reads the new value on the next broadcast.
     */
    private void put(int key, int value) { App.settings.prefsEditor.putInt(app.getString(key), value).commit(); }

    private void call(String state) {
        // Only EXTRA_STATE is set, as a call state change broadcast carries it.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to the receiver before send returns, so assertions just
        // after call see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each time; it then fails
     * unless exactly count flashes were seen, so extra flashes fail too.
     */
    private void waitForFlashes(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && ons.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, ons.size());
    }

    private boolean torchOn(String id) { return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode(id); }

    /**
     * After two back-torch flashes, answering must at once clear ringFlashPending and leave the
     * torch off; after draining the list is still two, so no flash followed the answer.
     */
    @Test
    public void ringingFlashesTheBackTorchUntilTheCallIsAnswered() throws Exception {
        call(EXTRA_STATE_RINGING);
        waitForFlashes(2);
        call(EXTRA_STATE_OFFHOOK);
        assertFalse(PhoneCallReceiver.ringFlashPending || torchOn("0"));
        drainTasks();
        assertEquals(List.of("0", "0"), ons);
    }

    @Test
    public void flashTimesRepeatsAndCamerasFollowTheSettings() throws Exception {
        put(R.string.spFlashMode, 2);         // back and front cameras in turn
        put(R.string.spAlertFrequancy, 2);    // three flashes per camera and cycle
        put(R.string.spAlertOffDuration, 1);  // 2 s between cycles
        call(EXTRA_STATE_RINGING);
        waitForFlashes(7);
        call(EXTRA_STATE_OFFHOOK);
        drainTasks();
        // Flash mode 2 with frequency 2 lights the back camera three times, then the front three
        // times; the seventh flash opens the next cycle on the back.
        assertEquals(List.of("0", "0", "0", "1", "1", "1", "0"), ons);
        // three spans the starts of the first and third back flashes, two 0.2 s on and off
        // periods, about 400 ms, checked between 300 and 1500 ms for timer slack; pause spans the
        // last front flash and the next back one and must cover the 2 s off duration.
        long three = onTimes.get(2) - onTimes.get(0), pause = onTimes.get(6) - onTimes.get(5);
        assertTrue("three 0.1 s flashes took " + three, three >= 300 && three < 1500);
        assertTrue("pause " + pause, pause >= 2000 && pause < 5000);
        assertFalse(torchOn("0") || torchOn("1"));
    }

    @Test
    public void missedCallStopsTheFlashAndRequestsAnAdThenSettings() throws Exception {
        call(EXTRA_STATE_RINGING);
        waitForFlashes(1);
        // Going idle while ringing is a missed call here: the flash and both pending flags are
        // cleared before any task runs.
        call(EXTRA_STATE_IDLE);
        assertFalse(PhoneCallReceiver.ringFlashPending || PhoneCallReceiver.alertPending || torchOn("0"));
        drainTasks();
        assertEquals(1, server.requestCount.get());
        // The after-call ad (type 0) was counted before the settings request went out.
        assertEquals("1-0-0-0-0-0", server.lastRequest.get("sprCounts"));
        // The after-call ad is counted but no activity is started for it.
        assertNull(shadowOf(app).getNextStartedActivity());
        call(EXTRA_STATE_IDLE);   // no alert pending: nothing more
        drainTasks();
        assertEquals(1, server.requestCount.get());
    }

    @Test
    public void messageType3SkipsTheFlashAndThePendingMessageReplacesTheAd() throws Exception {
        put(R.string.spMessageType, 3);
        call(EXTRA_STATE_RINGING);
        // Message type 3 sets alertPending without starting the flash loop.
        assertTrue(!PhoneCallReceiver.ringFlashPending && PhoneCallReceiver.alertPending);
        call(EXTRA_STATE_IDLE);
        // On idle the pending message is shown through TransparentActivity in place of the ad,
        // which is why sprCounts stays all zero.
        assertEquals(TransparentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        drainTasks();
        assertEquals(1, server.requestCount.get());
        assertEquals("0-0-0-0-0-0", server.lastRequest.get("sprCounts"));
        // With spMessageType set to -1, spWebMessageType 3 alone must also keep the flash from
        // starting.
        put(R.string.spMessageType, -1);
        put(R.string.spWebMessageType, 3);
        call(EXTRA_STATE_RINGING);
        assertFalse(PhoneCallReceiver.ringFlashPending || !ons.isEmpty());
    }

    /**
     * Needs no cleanup between checks, since a passing case sets neither flag nor records a flash.
     */
    private void assertNoAlert(String why) {
        call(EXTRA_STATE_RINGING);
        assertFalse(why, PhoneCallReceiver.ringFlashPending || PhoneCallReceiver.alertPending || !ons.isEmpty());
    }

    private void flag(int key, boolean value) { App.flags.setFlag(app.getString(key), value); }

    @Test
    public void eachGuardEndsTheAlertEarly() {
        // Each guard is set to block, checked with one ring, then restored, so only one condition
        // stops the alert at a time.
        flag(R.string.spAppActive, false);
        assertNoAlert("app inactive");
        flag(R.string.spAppActive, true);
        flag(R.string.spAppPaused, true);
        assertNoAlert("paused");
        flag(R.string.spAppPaused, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertNoAlert("no flash");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        App.settings.prefsEditor.putBoolean(app.getString(R.string.spAlertOnCalls), false).commit();
        assertNoAlert("call alerts off");
        App.settings.prefsEditor.putBoolean(app.getString(R.string.spAlertOnCalls), true).commit();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // No notification exists before the permission check, so the one read below comes from the
        // missing phone permission.
        assertEquals(0, shadowOf(nm).size());
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNoAlert("phone permission missing");
        assertEquals(app.getString(R.string.notificationTitle), shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each alert mode is paired with the ringer mode it excludes.
        put(R.string.spAlertMode, 1);   // silent and vibrate only
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertNoAlert("ringer normal, mode 1");
        put(R.string.spAlertMode, 0);   // ring mode only
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNoAlert("ringer silent, mode 0");
        // Mode 1 with a silent ringer passes every guard, and flash mode 1 lights the front camera
        // before any looper wait.
        put(R.string.spAlertMode, 1);
        put(R.string.spFlashMode, 1);   // front camera
        call(EXTRA_STATE_RINGING);
        assertTrue(PhoneCallReceiver.ringFlashPending && torchOn("1"));
        call(EXTRA_STATE_OFFHOOK);
        // A PHONE_STATE without its state fails inside the receiver and is shown as a toast.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("other", 1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NullPointerException"));
    }
}
