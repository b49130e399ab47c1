/*
 * Application subclass that holds process-wide static state and drives the camera flash for call
 * and notification alerts. startAlerts and startNotificationFlashing each start an AsyncTask whose
 * background loop sleeps between steps and posts string commands through publishProgress, which
 * onProgressUpdate turns into light on, light off, release or camera swap on the UI thread. The
 * light calls use CameraManager torch mode on Android M and later and the legacy Camera API before
 * that, sharing cameraId, camera, cameraOpened and torchOn. onCreate must build settings and flags
 * before any of these methods run.
 */
package zaltevan.flashalerts;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import app.dialog.Callback;

import java.util.List;

import fullscreen.ads.AdsBase;

import app.alerts.AppConfig;
import app.alerts.NotificationSettingsHelper;
import app.alerts.SettingsDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application implements Callback {

    /**
     * Shared preferences, event tracking and request sending used by every static method; set by
     * initSettings.
     */
    public static AdsBase settings;
    /**
     * Legacy Camera handle used only below Android M; cameraOpened and torchOn track its state so
     * calls can skip reopening or re-lighting.
     */
    public static Camera camera;
    public static boolean cameraOpened = false;
    public static boolean torchOn = false;
    /**
     * Camera ID as a string, so it can be passed straight to CameraManager; the legacy path parses
     * it as an integer index. It is rewritten from the back or front ID preferences before each
     * alert run.
     */
    public static String cameraId = "-1";
    public static SettingsDbHelper flags;
    /**
     * Preview surface holder for the legacy path, created on the first successful light-on and
     * reused afterwards.
     */
    public static SurfaceHolder previewHolder;
    /**
     * When true, notification flashing goes ahead even though the stored paused flag is set.
     */
    public static boolean paused = false;
    /**
     * Gates log entirely; while false, nothing goes to Logcat or to the stored log string.
     */
    public static boolean loggingEnabled = false;

    public static void initSettings(Context context) {
        settings = new AdsBase(context, new AppConfig(context), false, false, false);
    }

    /**
     * Level picks the Logcat method: 1 error, 2 debug, 3 info, 4 verbose, 5 warning. The text is
     * then prepended to the log string kept in preferences; level 0 first clears that string, so
     * it ends up holding only this text.
     */
    public static void log(String text, int level) {
        if (!loggingEnabled) {
            return;
        }
        if (level == 1) {
            Log.e("bbb", text);
        } else if (level == 2) {
            Log.d("bbb", text);
        } else if (level == 3) {
            Log.i("bbb", text);
        } else if (level == 4) {
            Log.v("bbb", text);
        } else if (level == 5) {
            Log.w("bbb", text);
        } else if (level == 0)
            App.settings.prefsEditor.putString(App.settings.context.getString(R.string.log), "").commit();
        App.settings.prefsEditor.putString(App.settings.context.getString(R.string.log), text + "" + App.settings.prefs.getString(App.settings.context.getString(R.string.log), "")).commit();

    }


    /**
     * Releases only a camera that is marked open, swallowing release errors, but always clears
     * both flags so the next light-on opens a fresh camera.
     */
    public static void releaseCamera() {
        if (cameraOpened && camera != null) {
            try {
                camera.release();
            } catch (Exception ex) {
            }
        }
        cameraOpened = false;
        torchOn = false;
    }


    // Flashes repeatedly while an incoming call is ringing
    public static boolean startAlerts(final Context context) {
        // Releases whatever camera an earlier alert left open before choosing the camera for this
        // call: flash mode 1 means front, anything else means back.
        turnLightOff(context, true);

        if (settings.prefs.getInt(context.getString(R.string.spFlashMode), 0) == 1)
            cameraId = settings.prefs.getString(context.getString(R.string.spFrontCamID), "1");
        else
            cameraId = settings.prefs.getString(context.getString(R.string.spBackCamID), "0");
        turnLightOn(context);

        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                // Runs on the UI thread: "off" darkens but keeps the camera, "end" also releases
                // it, "changeCamera" releases and swaps cameraId between the back and front IDs,
                // and any other value, the empty string used for on, lights the torch.
                if (values[0].equals("off"))
                    turnLightOff(context, false);
                else if (values[0].equals("end")) {
                    turnLightOff(context, true);
                } else if (values[0].equals("changeCamera")) {
                    turnLightOff(context, true);
                    if (cameraId.equals(settings.prefs.getString(context.getString(R.string.spBackCamID), "0")))
                        cameraId = settings.prefs.getString(context.getString(R.string.spFrontCamID), "1");
                    else
                        cameraId = settings.prefs.getString(context.getString(R.string.spBackCamID), "0");
                } else
                    turnLightOn(context);
            }

            @Override
            protected String doInBackground(String... params) {
                int durationOnInt;
                int i;

                // Loops until the call receiver clears ringFlashPending, rereading the settings
                // each round so changes apply to the next round.
                while (PhoneCallReceiver.ringFlashPending) {
                    int flashMode = settings.prefs.getInt(context.getString(R.string.spFlashMode), 0);
                    if (flashMode == 1)
                        cameraId = settings.prefs.getString(context.getString(R.string.spFrontCamID), "1");
                    else
                        cameraId = settings.prefs.getString(context.getString(R.string.spBackCamID), "0");

                    // The stored on-duration is shifted by one before scaling; the default 4
                    // becomes 5, which scaleDuration turns into 0.5 seconds on and 0.5 seconds
                    // off.
                    durationOnInt = App.settings.prefs.getInt(context.getString(R.string.spAlertOnDuration), 4);
                    durationOnInt = durationOnInt + 1;
                    float seconds = scaleDuration(durationOnInt);


                    // Runs the frequency setting plus one on/off cycles, so the default 1 gives
                    // two flashes; the limit is reread on each pass.
                    for (i = 0; i < settings.prefs.getInt(context.getString(R.string.spAlertFrequancy), 1) + 1; i++) {
                        publishProgress("");
                        try {
                            Thread.sleep((int) (seconds * 1000));
                        } catch (InterruptedException e) {
                        }
                        publishProgress("off");
                        try {
                            Thread.sleep((int) (seconds * 1000));
                        } catch (InterruptedException e) {
                        }

                        // Checked after each full cycle, so a call that ends mid-cycle still
                        // finishes that flash before the task returns; this early return skips the
                        // final "end" update.
                        if (!PhoneCallReceiver.ringFlashPending)
                            return "end";
                    }   //  for


                    // Mode 2 alternates: switch camera, wait one step, repeat the same cycles on
                    // the other camera, then switch back for the next round.
                    if (App.settings.prefs.getInt(context.getString(R.string.spFlashMode), 0) == 2) {

                        publishProgress("changeCamera");
                        try {
                            Thread.sleep((int) (seconds * 1000));
                        } catch (InterruptedException e) {
                        }

                        for (i = 0; i < App.settings.prefs.getInt(context.getString(R.string.spAlertFrequancy), 1) + 1; i++) {
                            publishProgress("");
                            try {
                                Thread.sleep((int) (seconds * 1000));
                            } catch (InterruptedException e) {
                            }

                            publishProgress("off");
                            try {
                                Thread.sleep((int) (seconds * 1000));
                            } catch (InterruptedException e) {
                            }

                            if (!PhoneCallReceiver.ringFlashPending)
                                return "end";
                        }   //  for

                        publishProgress("changeCamera");
                    } //   flashMode==2


                    // Pause between rounds is the off-duration setting plus one, in whole seconds:
                    // the default 4 gives 5000 ms.
                    int pauseMs = settings.prefs.getInt(context.getString(R.string.spAlertOffDuration), 4);
                    pauseMs = pauseMs + 1;
                    pauseMs = pauseMs * 1000;
                    try {
                        Thread.sleep(pauseMs);
                    } catch (InterruptedException e) {
                    }
                }

                publishProgress("end");
                return "end";
            }
        };
        task.execute("");


        return true;
    }


    // Flashes for a notification; returns false when alerts are disabled, paused or filtered by ringer mode
    public static boolean startNotificationFlashing(final Context context, int repeats, final String packageName) {
        // Returns false without flashing when a call flash is running, the app is inactive,
        // notification alerts are off, or the stored pause flag is set while the static paused
        // field is false.
        boolean show = true;
        if (PhoneCallReceiver.ringFlashPending)
            show = false;
        if (show && !App.flags.getFlag(App.settings.context.getString(R.string.spAppActive))) {
            App.settings.trackEvent("notifactionsFlash", "App-startNotificationFlashing", "Not- While App deavtivated");
            show = false;
        } else if (show && !App.flags.getFlag(App.settings.context.getString(R.string.spAlertOnNotifications))) {
            App.settings.trackEvent("notifactionsFlash", "App-startNotificationFlashing", "Not- While Notifications deavtivated");
            show = false;

        } else if (show && App.flags.getFlag(App.settings.context.getString(R.string.spAppPaused)) && !paused) {
            App.settings.trackEvent("notifactionsFlash", "App-startNotificationFlashing", "Not- While App Paused");
            show = false;
        }

        if (!show)
            return false;

        // Alert mode 2 flashes in any ringer mode, 1 only when the ringer is not normal (silent or
        // vibrate), 0 only when the ringer is normal.
        int alertMode = App.settings.prefs.getInt(context.getString(R.string.spNotificationsAlertMode), 2);
        int rNotifiactionsCount = App.settings.prefs.getInt(context.getString(R.string.spRNotifiactionsCount), 0);
        // The running notification count restarts past 100000 and is incremented before use, so it
        // is never below 1; it is stored only once the ringer check has passed.
        if (rNotifiactionsCount > 100000)
            rNotifiactionsCount = 0;
        rNotifiactionsCount++;
        final int notificationsCount = rNotifiactionsCount;


        if (alertMode != 2) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audio.getRingerMode();

            if (alertMode == 1 && mode == AudioManager.RINGER_MODE_NORMAL) {
                return false;
            } else if (alertMode == 0 && mode != AudioManager.RINGER_MODE_NORMAL) {
                return false;
            }
        }
        App.settings.trackEvent("notifactionsFlash", "App-startNotificationFlashing", "Notification alerts Shown");
        // Dots are turned into dashes before the package name is sent as an event label.
        String packageNameTrack = packageName.replace(".", "-");
        App.settings.trackEvent("notifactionsFlash", "App-startNotificationFlashing", packageNameTrack);

        App.settings.prefsEditor.putInt(App.settings.context.getString(R.string.spRNotifiactionsCount), rNotifiactionsCount).commit();

        // Drops any camera left open by another alert so the first light-on opens the one chosen
        // below.
        releaseCamera();
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                if (values[0].equals("off"))
                    turnLightOff(context, false);
                else if (values[0].equals("end")) {
                    turnLightOff(context, true);
                    int reportFrequency = App.settings.prefs.getInt(context.getString(R.string.spRNotifiactionsFrequ), 10);
                    {
                        // Once per reportFrequency notifications (default 10) a request is sent:
                        // with the default, counts 10, 20, 30 trigger it.
                        if (notificationsCount % reportFrequency == 0)
                            App.settings.sendRequest(null, null, false);
                    }
                } else if (values[0].equals("changeCamera")) {
                    turnLightOff(context, true);
                    if (cameraId.equals(settings.prefs.getString(context.getString(R.string.spBackCamID), "0")))
                        cameraId = settings.prefs.getString(context.getString(R.string.spFrontCamID), "1");
                    else
                        cameraId = settings.prefs.getString(context.getString(R.string.spBackCamID), "0");
                } else
                    turnLightOn(context);
            }

            @Override
            protected String doInBackground(String... params) {
                // Uses its own flash mode setting, separate from call alerts: 1 front, anything
                // else back, 2 also alternating afterwards.
                if (App.settings.prefs.getInt(context.getString(R.string.spNotificationsFlashMode), 0) == 1)
                    cameraId = settings.prefs.getString(context.getString(R.string.spFrontCamID), "1");
                else
                    cameraId = settings.prefs.getString(context.getString(R.string.spBackCamID), "0");


                int durationOnInt = App.settings.prefs.getInt(context.getString(R.string.spNotificationsAlertOnDuration), 4);
                durationOnInt = durationOnInt + 1;
                float seconds = scaleDuration(durationOnInt);

                int i;
                // Flashes exactly repeats on/off cycles, each taking twice the scaled duration;
                // repeats of zero or less skip straight to the mode check.
                for (i = 0; i < repeats; i++) {
                    publishProgress("");
                    try {
                        Thread.sleep((int) (seconds * 1000));
                    } catch (InterruptedException e) {
                    }
                    publishProgress("off");
                    try {
                        Thread.sleep((int) (seconds * 1000));
                    } catch (InterruptedException e) {
                    }
                }   // for


                // Mode 2 repeats the same cycles on the other camera and then switches back so
                // cameraId is restored for later alerts.
                if (App.settings.prefs.getInt(context.getString(R.string.spNotificationsFlashMode), 0) == 2) {
                    publishProgress("changeCamera");

                    try {
                        Thread.sleep((int) (seconds * 1000));
                    } catch (InterruptedException e) {
                    }

                    for (i = 0; i < repeats; i++) {
                        publishProgress("");

                        try {
                            Thread.sleep((int) (seconds * 1000));
                        } catch (InterruptedException e) {
                        }

                        publishProgress("off");

                        try {
                            Thread.sleep((int) (seconds * 1000));
                        } catch (InterruptedException e) {
                        }
                    }   //  for

                    publishProgress("changeCamera");
                }   //  flashMode==2


                publishProgress("end");
                return "end";
            }


        };
        task.execute("");

        return true;
    }


    /**
     * Wrapper that logs and returns false on any exception from switchLightOff instead of letting
     * it reach the AsyncTask progress handler.
     */
    public static boolean turnLightOff(Context context, boolean releaseCamera) {
        try {
            return switchLightOff(context, releaseCamera);
        } catch (Exception ex) {
            log("Exception - lightOff \n " + ex, 1);
        }
        return false;
    }

    public static boolean switchLightOff(Context context, boolean forceReleaseCamera) {
        // On M and later the torch is turned off by ID and nothing is held open, so
        // forceReleaseCamera has no effect here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                cManager.setTorchMode("" + cameraId, false);
                return true;
            } catch (Exception ex) {
                log("CameraAccessException\n" + ex.toString(), 1);
            }
            return false;
        } else {
            // Torch already off: only release a still-open camera when asked.
            if (!torchOn) {
                if (forceReleaseCamera && cameraOpened)
                    releaseCamera();
                return true;
            }
            try {
                torchOn = false;
                // Releasing closes the camera, which also ends the light; otherwise only the flash
                // mode is reset so the next light-on can reuse the open camera.
                if (forceReleaseCamera)
                    releaseCamera();
                else {
                    Camera.Parameters parameters = camera.getParameters();

                    if (parameters.getFlashMode() != null) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                    }
                }   //  else
            } catch (Exception ex) {
                // Any failure while darkening falls back to releasing the camera and clearing its
                // flags.
                releaseCamera();
            }
        }
        return true;
    }

    public static boolean switchLightOn(Context context) {
        // On M and later the torch is lit by ID through CameraManager; failures are logged and
        // give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                cManager.setTorchMode("" + App.cameraId, true);
                return true;
            } catch (Exception ex) {
                log("CameraAccessException\n" + ex.toString(), 1);
            }
            return false;
        } else {
            if (torchOn) {
                return true;
            }


            try {
                // Opens the camera only when none is held, parsing cameraId as the legacy camera
                // index; an open failure returns false with cameraOpened still false.
                if (camera == null || !cameraOpened) {
                    camera = Camera.open(Integer.parseInt(cameraId));
                    cameraOpened = true;
                }
            } catch (Exception ex) {
                log("Exception 1\n " + ex, 1);
                return false;
            }

            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                // Requires at least one supported flash mode other than off alone, and prefers
                // torch mode.
                if (flashModes != null && !flashModes.isEmpty() && !(flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else if (flashModes.contains("")) {
                        parameters.setFlashMode("");
                    } else {
                        return false;
                    }
                    try {
                        camera.setParameters(parameters);
                        // torchOn is set only after the parameters are accepted, so a failed
                        // attempt leaves the next call free to try again.
                        torchOn = true;
                    } catch (Exception ex) {
                        log("Exception 2\n " + ex, 1);
                        settings.trackEvent("", "App", "turnFlashOn unable to set prameters=" + ex.toString());
                        return false;
                    }

                    // The holder is built unattached on the first call; on later calls it is
                    // attached with setPreviewDisplay before the preview starts.
                    if (previewHolder == null) {
                        previewHolder = new SurfaceView(context, null, 0).getHolder();
                        previewHolder.addCallback(new SurfaceHolder.Callback() {
                            @Override
                            public void surfaceCreated(SurfaceHolder holder) {

                            }

                            @Override
                            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                            }

                            @Override
                            public void surfaceDestroyed(SurfaceHolder holder) {

                            }
                        });
                        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    } else {
                        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        camera.setPreviewDisplay(previewHolder);
                    }
                    // The flash mode takes effect once the preview is running.
                    camera.startPreview();
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                log("Exception \n " + ex.toString(), 1);
                // When the camera is not marked open the user is told it is busy; otherwise the
                // open camera is released so the next attempt starts clean.
                if (!cameraOpened) {
                    try {
                        Toast.makeText(context, context.getString(R.string.cameraBusy), Toast.LENGTH_LONG).show();
                    } catch (Exception toastEx) {
                    }
                } else
                    releaseCamera();
                return false;
            }
        }   //   else
    }


    /**
     * Wrapper that logs and returns false on any exception from switchLightOn.
     */
    public static boolean turnLightOn(Context context) {
        try {
            return switchLightOn(context);
        } catch (Exception ex) {
            log("Exception - turnLightOn \n " + ex, 1);
        }
        return false;
    }

    @Override
    public void onTagHandled(String tag) {
    }

    @Override
    public void onSettingsLoaded(JSONArray configList) {
        try {
            JSONObject configData = configList.getJSONObject(0);
            settings.prefsEditor.putInt(getString(R.string.spRNotifiactionsFrequ), configData.getInt(getString(R.string.spRNotifiactionsFrequ)));
            settings.prefsEditor.putString(getString(R.string.spNotificationsNamesToBeIgnored), configData.getString(getString(R.string.spNotificationsNamesToBeIgnored)));
            settings.prefsEditor.putString(getString(R.string.spNotificationsPackagesToBeIgnored), configData.getString(getString(R.string.spNotificationsPackagesToBeIgnored)));
            String newDefaultNotification = configData.getString(getString(R.string.spDefaultnotifications));
            if (!newDefaultNotification.equals(settings.prefs.getString(settings.context.getString(R.string.spDefaultnotifications), ""))) {
                settings.prefsEditor.putString(getString(R.string.spDefaultnotifications), configData.getString(getString(R.string.spDefaultnotifications))).commit();

                NotificationSettingsHelper helper = new NotificationSettingsHelper(this);
                helper.addDefaultApps();
                helper.close();
            }
        } catch (JSONException e) {
            log("JSONException\n" + e, 3);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();


        // Must come first: every static method reads App.settings, and the widget and alert code
        // also read App.flags created below.
        App.initSettings(this);
        settings.refreshLanguage();

        getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        flags = new SettingsDbHelper(this);

    }

    // Maps a duration setting to a time in seconds
    public static float scaleDuration(float durationOnInt) {
        float seconds;
        if (durationOnInt <= 0)
            seconds = 0;
        else if (durationOnInt < 10)
            seconds = (durationOnInt / 10f);
        else if (durationOnInt < 20)
            seconds = (durationOnInt - 9);
        else {
            durationOnInt = durationOnInt * 2;
            seconds = (durationOnInt - 28);
        }
        return seconds;
    }

}
