/*
 * Turns phone call state broadcasts into flash alerts. onReceive passes each broadcast to
 * handleCallState and shows any exception as a toast. handleCallState first returns early when
 * alerts are inactive or paused, the device has no flash, call alerts are off, or permissions are
 * missing; in that last case it posts a warning notification instead. RINGING may start the flash
 * and sets alertPending, OFFHOOK turns the light off, and IDLE handles a pending alert and
 * switches off a flash still running. The two static flags carry this state between broadcasts,
 * even when a different receiver object handles each one.
 */
package zaltevan.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import fullscreen.ads.FullScreenAdManager;
import jctools.tools.AppToolkit;

public class PhoneCallReceiver extends BroadcastReceiver {

    public static boolean ringFlashPending;
    public static boolean alertPending;
    /**
     * Created lazily in the IDLE branch with no activity, then reused for later idle broadcasts
     * handled by this receiver object.
     */
    public FullScreenAdManager adManager;


    public void handleCallState(Context context, Intent intent) {

        App.settings.initTracking("use");

        if(!App.flags.getFlag(context.getString(R.string.spAppActive))) {
            App.settings.trackEvent("use", "PhoneCallReciver", "Call Recived While App Disabled");
            return;
        }

        if(App.flags.getFlag(context.getString(R.string.spAppPaused))) {
            App.settings.trackEvent("use", "PhoneCallReciver", "Call Recived While App Paused");
            return;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            App.settings.trackEvent("use", "PhoneCallReciver", "Call Recived While Device has no Flash");
            return;
        }

        if(!App.settings.prefs.getBoolean(context.getString(R.string.spAlertOnCalls), true)) {
            App.settings.trackEvent("use", "PhoneCallReciver", "Call Recived While Alert Disabled");
            return;
        }

        // spAppActive is already known to be true here, so this depends only on the permission
        // markers; no flash starts for this call.
        if(App.flags.getFlag(context.getString(R.string.spAppActive)) && MainScreenActivity.getPermissionFlags()!="") {
            int icon = R.drawable.ic_warning;
            Intent notificationIntent = new Intent(context, MainScreenActivity.class);
            AppToolkit.showNotification(
                    context,
                    notificationIntent,
                    App.settings.context.getString(R.string.notificationChannelId),
                    context.getString(R.string.notificationChannelDescription),
                    icon,
                    context.getString(R.string.notificationTitle),
                    context.getString(R.string.notificationText));

            App.settings.trackEvent("use", "AfterCallReciver", "Notification Requested 1");
            return;
        }


        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // A missing state extra makes equals throw, and onReceive shows that exception as a
            // toast.
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Mode 2, the default, ignores the ringer. Mode 1 skips the alert when the ringer
                // is normal, and mode 0 skips it when the ringer is silent or vibrate; mode 1 with
                // the phone on vibrate therefore still flashes.
                int mode =  App.settings.prefs.getInt(context.getString(R.string.spAlertMode), 2);
                if (mode != 2) {
                    AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    int ringermode = audio.getRingerMode();
                    if ((mode == 1 && ringermode == AudioManager.RINGER_MODE_NORMAL) ||
                            (mode == 0 && ringermode != AudioManager.RINGER_MODE_NORMAL)) {
                        return;
                    }
                }

                int messageTypeApp = App.settings.prefs.getInt(context.getString(R.string.spMessageType),-1);
                int messageTypeWeb = App.settings.prefs.getInt(context.getString(R.string.spWebMessageType),-1);
                // The flash starts only when neither message type preference is 3, but
                // alertPending is set either way, so the IDLE handling still runs.
                if(messageTypeApp!=3 && messageTypeWeb!=3){
                    ringFlashPending = true;
                    App.startAlerts(context);
                }

                alertPending = true;
                App.settings.countUse(1);
            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Clearing ringFlashPending on answer stops the IDLE branch from turning the light
                // off a second time.
                ringFlashPending = false;
                App.turnLightOff(context, true);
            }
            else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if(alertPending) {
                    App.settings.initTracking("useout");
                    App.settings.trackEvent("use", "PhoneCallReciver", "Call Recived - Alert Shown");
                    // When showPendingMessage returns false, full-screen ad type 0 is requested
                    // instead. alertPending is cleared afterwards, so a repeated IDLE broadcast
                    // does not repeat this.
                    if (!App.settings.showPendingMessage(null, true)) {
                        if (adManager == null) {
                            adManager = new FullScreenAdManager(null, App.settings, false, false);
                        }
                        adManager.requestAdSafely(0, false);
                    }
                    alertPending = false;
                    App.settings.sendRequest(null, null, false);
                }


                // Covers calls that end without being answered, where the flash started on RINGING
                // is still flagged as running.
                if(ringFlashPending) {
                    ringFlashPending = false;
                    App.turnLightOff(context, true);
                }
            }
        }
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        try {
            handleCallState(context, intent);

        }
        catch(Exception e) {
            // Errors from handling are shown to the user as a long toast and do not propagate out
            // of onReceive.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
