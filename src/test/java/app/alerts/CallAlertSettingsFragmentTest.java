package app.alerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.appcompat.widget.SwitchCompat;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import fullscreen.ads.FullScreenAdManager;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.PhoneCallReceiver;
import zaltevan.flashalerts.PhoneCallReceiverTest;
import zaltevan.flashalerts.R;

@RunWith(RobolectricTestRunner.class)
public class CallAlertSettingsFragmentTest {
    private ActivityController<MainScreenActivity> controller;
    private MainScreenActivity activity;
    private View root;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // These statics outlive a test, so they are reset before each one.
        PhoneCallReceiver.ringFlashPending = false;
        App.paused = false;
        // Cleared, so an ad request left over from an earlier test cannot block the screen.
        FullScreenAdManager.adBusy = false;
        prefs = App.settings.prefs;
        // Provides a camera with a flash, so the call alert switch can turn on.
        PhoneCallReceiverTest.setUpFlashDevice();
        // Offline: the settings request and the ads of the main screen stay local.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() throws InterruptedException {
        PhoneCallReceiver.ringFlashPending = false;
        // Waits for background tasks, so none of them runs into the next test.
        PhoneCallReceiverTest.drainTasks();
    }

    /** Opens the main screen and taps its call alert icon. */
    private CallAlertSettingsFragment open() {
        controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.ivCallAlerts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen replaces the content of lLMaster.
        CallAlertSettingsFragment fragment = (CallAlertSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lLMaster);
        root = fragment.getView();
        return fragment;
    }

    private <T extends View> T view(int id) { return root.findViewById(id); }
    private String text(int id) { return ((TextView) view(id)).getText().toString(); }
    private String key(int id) { return App.settings.context.getString(id); }
    private boolean settingsShown() { return view(R.id.llAlertSettings).getVisibility() == View.VISIBLE; }
    /**
     * Camera "0" is the back camera these tests set up.
     */
    private boolean torchOn() { return shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0"); }

    @Test
    public void callAlertIconOpensTheScreenWhoseSwitchStoresTheSettingAndShowsTheSettings() {
        assertSame(open(), activity.callAlertSettingsFragment);
        SwitchCompat active = view(R.id.swCallAlertsActive);
        // unset counts as on, as for the incoming-call flash and the main screen
        assertTrue(active.isChecked() && settingsShown());
        active.performClick();
        // Stored off, with the settings hidden; the default of true makes a missing value fail.
        assertFalse(prefs.getBoolean(key(R.string.spAlertOnCalls), true) || settingsShown());
        active.performClick();
        assertTrue(prefs.getBoolean(key(R.string.spAlertOnCalls), false) && settingsShown());
    }

    @Test
    public void withoutAFlashTheSwitchShowsTheNoFlashDialogAndStaysOff() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        // Stored on, yet opening the screen on a phone with no flash resets it to off.
        prefs.edit().putBoolean(key(R.string.spAlertOnCalls), true).commit();
        open();
        assertFalse(prefs.getBoolean(key(R.string.spAlertOnCalls), true));
        SwitchCompat active = view(R.id.swCallAlertsActive);
        active.performClick();
        assertEquals(activity.getString(R.string.noFlash), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The dialog comes up in place of the change: the switch stays off, nothing is stored and
        // the settings stay hidden.
        assertFalse(active.isChecked() || prefs.getBoolean(key(R.string.spAlertOnCalls), true) || settingsShown());
    }

    @Test
    public void seekBarsStoreTheRawProgressAndLabelTheScaledValue() {
        // Stored values are raw progress. Only the labels are scaled: a progress of 12 labels "4.0
        // s" and 0 labels "0.1 s".
        prefs.edit().putInt(key(R.string.spAlertOnDuration), 12).commit();
        open();
        SeekBar on = view(R.id.sbAlertOnDuration), repeats = view(R.id.sbAlertFrequancy), off = view(R.id.sbAlertOffDuration);
        assertEquals(12, on.getProgress());
        assertEquals("Flash duration: 4.0 s", text(R.id.tvAlertOnDuration));
        shadowOf(on).getOnSeekBarChangeListener().onProgressChanged(on, 0, true);
        shadowOf(repeats).getOnSeekBarChangeListener().onProgressChanged(repeats, 2, true);
        shadowOf(off).getOnSeekBarChangeListener().onProgressChanged(off, 4, true);
        shadowOf(off).getOnSeekBarChangeListener().onProgressChanged(off, 7, false);   // not the user's: not stored
        assertEquals(0, prefs.getInt(key(R.string.spAlertOnDuration), -1));
        assertEquals(2, prefs.getInt(key(R.string.spAlertFrequancy), -1));
        assertEquals(4, prefs.getInt(key(R.string.spAlertOffDuration), -1));
        assertEquals("Flash duration: 0.1 s", text(R.id.tvAlertOnDuration));
        // A progress of 2 labels 3 flashes, and an off progress of 4 labels 5 s.
        assertEquals("Flashes per cycle: 3", text(R.id.tvAlertFrequancy));
        assertEquals("Pause between cycles: 5 s", text(R.id.tvAlertOffDuration));
    }

    @Test
    public void testToggleFlashesLikeARingingCallAndStopsOnReleaseFlashModeChangeOrStop() {
        // With both camera IDs stored, the flash mode choice is shown (see the next assert).
        prefs.edit().putBoolean(key(R.string.spAlertOnCalls), true)
                .putString(key(R.string.spBackCamID), "0").putString(key(R.string.spFrontCamID), "1").commit();
        open();
        ToggleButton test = view(R.id.tbTest);
        Spinner alertModes = view(R.id.spAlertModes), flashModes = view(R.id.spflashModes);
        assertEquals(View.VISIBLE, view(R.id.llflashModes).getVisibility());
        alertModes.getOnItemSelectedListener().onItemSelected(alertModes, null, 0, 0);
        assertEquals(0, prefs.getInt(key(R.string.spAlertMode), -1));
        // The test toggle starts the same flash as a ringing call: pending, with the torch on.
        test.performClick();
        assertTrue(PhoneCallReceiver.ringFlashPending && torchOn());
        test.performClick();
        assertFalse(PhoneCallReceiver.ringFlashPending || torchOn());
        test.performClick();
        // Choosing a flash mode during a test unchecks the toggle and stops the flash.
        flashModes.getOnItemSelectedListener().onItemSelected(flashModes, null, 2, 2);
        assertEquals(2, prefs.getInt(key(R.string.spFlashMode), -1));
        assertFalse(test.isChecked() || PhoneCallReceiver.ringFlashPending);
        test.performClick();
        assertTrue(PhoneCallReceiver.ringFlashPending);
        // Leaving the screen stops a running test as well and turns the torch off.
        controller.pause().stop();
        assertFalse(test.isChecked() || PhoneCallReceiver.ringFlashPending || torchOn());
    }

    private String detect(boolean backFlash, boolean frontFlash) { return detect(backFlash, frontFlash, false); }

    /** Opens the screen on a phone whose back "0" and front "1" cameras have a flash as given, listed front first if asked; returns "back/front/mode". */
    private String detect(boolean backFlash, boolean frontFlash, boolean frontFirst) {
        // Removing the stored IDs makes the screen detect the cameras again when it opens.
        prefs.edit().remove(key(R.string.spBackCamID)).remove(key(R.string.spFrontCamID)).remove(key(R.string.spFlashMode)).commit();
        CameraManager cm = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cm).removeCamera("0");
        shadowOf(cm).removeCamera("1");
        // The order in which cameras are added sets the order in which they are listed.
        if (frontFirst) PhoneCallReceiverTest.addFlashCamera("1", CameraCharacteristics.LENS_FACING_FRONT, frontFlash);
        PhoneCallReceiverTest.addFlashCamera("0", CameraCharacteristics.LENS_FACING_BACK, backFlash);
        if (!frontFirst) PhoneCallReceiverTest.addFlashCamera("1", CameraCharacteristics.LENS_FACING_FRONT, frontFlash);
        open();
        return prefs.getString(key(R.string.spBackCamID), "-") + "/" + prefs.getString(key(R.string.spFrontCamID), "-")
                + "/" + prefs.getInt(key(R.string.spFlashMode), -1);
    }

    @Test
    public void cameraDetectionStoresTheFlashCamerasAndTheSingleCameraMode() {
        // Both flashes store both IDs and no mode (-1). With one flash, the missing side is "-"
        // and the mode is 0 for back only and 1 for front only.
        assertEquals("0/1/-1", detect(true, true));
        assertEquals("0/-/0", detect(true, false));
        assertEquals("-/1/1", detect(false, true));
    }

    @Test
    public void cameraDetectionFindsTheBackCameraListedAfterTheFrontOne() {
        assertEquals("0/1/-1", detect(true, true, true));
    }

    /** Delivers the user's answer the way the system does, which also ends the pending request. */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // Goes through the activity result path with the request's own code, as the system would,
        // so the pending request ends.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void permissionPanelShowsWhileThePhonePermissionIsMissingAndItsButtonAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Opening the screen without the phone permission asks for it.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        answer(request, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, view(R.id.llPermissionsNotGranted).getVisibility());
        view(R.id.bGrantPermissions).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // The button makes a new request rather than reusing the old one.
        assertNotSame(request, again);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Cleared, so the last assert shows that detection runs once the permission is granted.
        prefs.edit().remove(key(R.string.spBackCamID)).remove(key(R.string.spFrontCamID)).commit();
        answer(again, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, view(R.id.llPermissionsNotGranted).getVisibility());
        // Granting turns call alerts on, both on the switch and in the stored setting.
        assertTrue(((SwitchCompat) view(R.id.swCallAlertsActive)).isChecked() && prefs.getBoolean(key(R.string.spAlertOnCalls), false));
        assertEquals("0", prefs.getString(key(R.string.spBackCamID), "-1"));   // detected once granted
    }
}
