/*
 * Shows and saves the settings for flashing the camera light on incoming calls. onCreateView loads
 * each widget from App.settings.prefs, and the listener methods write each user change back with
 * an immediate commit and a trackEvent call. When the device has a flash, the fragment first
 * requests the phone-state permission (and camera below Android M). Once those are granted, it
 * looks for the first front and first back camera with a flash and stores their ids, which decide
 * whether the flash-mode spinner is offered. The test toggle drives App.startAlerts and
 * App.turnLightOff through the shared PhoneCallReceiver.ringFlashPending and App.paused fields.
 */
package app.alerts;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.ContextCompat;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.PhoneCallReceiver;
import zaltevan.flashalerts.R;

/**
 * One instance listens to the switches, seek bars, spinners and the grant button, and each
 * callback tells its widgets apart by view id.
 */
public class CallAlertSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener
{
    /**
     * Set from getActivity in onCreateView, then used for string lookups and the package manager
     * in the other callbacks, so it must not be read before the view is created.
     */
    public MainScreenActivity activity;
    public View rootView;
    /**
     * True only between onResume and onPause, and read by onCheckedChanged to drop switch changes
     * made by code.
     */
    public boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate)
    {
        App.settings.setActivity(null);
        rootView= inflater.inflate(R.layout.call_alert_settings_fragment, container, false);
        activity= (MainScreenActivity) getActivity();
        // The textDirection resource picks which of the two activation texts is visible: the value
        // "3" shows the En text, and any other value shows the Ar text.
        if(activity.getString(R.string.textDirection).equals("3"))
        {
            ((TextView)rootView.findViewById(R.id.tvActivateAppAr)).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tvActivateAppEn)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((TextView)rootView.findViewById(R.id.tvActivateAppEn)).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.tvActivateAppAr)).setVisibility(View.VISIBLE);
        }
        // Without flash hardware the call-alert flag is forced to false and the settings panel is
        // hidden. The switch still gets its listener, so turning it on later shows the no-flash
        // dialog from onCheckedChanged.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls), false).commit();
            ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.GONE);
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setOnCheckedChangeListener(this);
        }
        else
        {
            // The flag defaults to on when never saved. The seek bars below hold 0-based saved
            // indexes (defaults 4, 1 and 4) and their labels show index+1; the on-duration label
            // also passes that through App.scaleDuration, so a saved 4 shows App.scaleDuration(5).
            if (App.settings.prefs.getBoolean(activity.getString(R.string.spAlertOnCalls), true))
            {
                ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(true);
                ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.VISIBLE);
            } else {
                ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(false);
                ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.GONE);
            }

            ((SeekBar)rootView.findViewById(R.id.sbAlertOnDuration)).setProgress(App.settings.prefs.getInt(activity.getString(R.string.spAlertOnDuration), 4));
            ((SeekBar)rootView.findViewById(R.id.sbAlertOnDuration)).setOnSeekBarChangeListener(this);
            ((TextView)rootView.findViewById(R.id.tvAlertOnDuration)).setText(activity.getString(R.string.alertOnDuration)
                    .replace("xx",""+App.scaleDuration(App.settings.prefs.getInt(activity.getString(R.string.spAlertOnDuration), 4)+1)));


            ((SeekBar)rootView.findViewById(R.id.sbAlertFrequancy)).setProgress(App.settings.prefs.getInt(activity.getString(R.string.spAlertFrequancy), 1));
            ((SeekBar)rootView.findViewById(R.id.sbAlertFrequancy)).setOnSeekBarChangeListener(this);
            ((TextView)rootView.findViewById(R.id.tvAlertFrequancy)).setText(activity.getString(R.string.alertFrequancy)
                    .replace("xx",""+(App.settings.prefs.getInt(activity.getString(R.string.spAlertFrequancy), 1)+1)));

            ((SeekBar)rootView.findViewById(R.id.sbAlertOffDuration)).setProgress(App.settings.prefs.getInt(activity.getString(R.string.spAlertOffDuration), 4));
            ((SeekBar)rootView.findViewById(R.id.sbAlertOffDuration)).setOnSeekBarChangeListener(this);
            ((TextView)rootView.findViewById(R.id.tvAlertOffDuration)).setText(activity.getString(R.string.alertOffDuration)
                    .replace("xx",""+(App.settings.prefs.getInt(activity.getString(R.string.spAlertOffDuration), 4)+1)));


            // The spinner position is stored as the alert-mode value itself, with position 2 as
            // the default.
            ArrayAdapter<CharSequence> alertModesAdapter= ArrayAdapter.createFromResource(activity, R.array.alertMods, R.layout.spinner_item_medium);
            Spinner alertModesSpinner= (Spinner)rootView.findViewById(R.id.spAlertModes);
            alertModesSpinner.setAdapter(alertModesAdapter);
            alertModesSpinner.setSelection(App.settings.prefs.getInt(activity.getString(R.string.spAlertMode), 2));
            alertModesSpinner.setOnItemSelectedListener(this);

            // "-1" marks a camera id that was never found, so the flash-mode choice is offered
            // only when both a front and a back flash camera are stored.
            if(!App.settings.prefs.getString(activity.getString(R.string.spFrontCamID), "-1").equals("-1") &&
                !App.settings.prefs.getString(activity.getString(R.string.spBackCamID), "-1").equals("-1"))
            {
                ((LinearLayout)rootView.findViewById(R.id.llflashModes)).setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> flashModesAdapter= ArrayAdapter.createFromResource(activity, R.array.flashModes, R.layout.spinner_item_medium);
                Spinner flashModesSpinner= (Spinner)rootView.findViewById(R.id.spflashModes);
                flashModesSpinner.setAdapter(flashModesAdapter);
                flashModesSpinner.setSelection(App.settings.prefs.getInt(activity.getString(R.string.spFlashMode), 0));
                flashModesSpinner.setOnItemSelectedListener(this);
            }
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setOnCheckedChangeListener(this);
            ((ToggleButton)rootView.findViewById(R.id.tbTest)).setOnCheckedChangeListener(this);
            // A false result means a permission request is in flight, and camera detection then
            // waits for onRequestPermissionsResult.
            if(requestMissingPermissions())
            {
                // Detection runs only while neither camera id is stored, so it happens once and
                // not on every view creation.
                if(App.settings.prefs.getString(activity.getString(R.string.spFrontCamID), "-1").equals("-1") &&
                        App.settings.prefs.getString(activity.getString(R.string.spBackCamID), "-1").equals("-1"))
                {
                    // A camera failure is only logged, so the view is still returned and the
                    // screen opens.
                    try
                    {
                        detectCameras();
                    }
                    catch(Exception e)
                    {
                        App.log("Exception \n" + e.toString(),1);
                    }
                }
            }
        }
        return rootView;
    }

    @Override
    public void onStop()
    {
        // Unchecking the test toggle is allowed through onCheckedChanged even when not resumed, so
        // leaving the screen stops a running test flash.
        super.onStop();
        ((ToggleButton)rootView.findViewById(R.id.tbTest)).setChecked(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The request code and result arrays are ignored, and the current permission state is
        // checked again instead. Camera counts only below Android M, matching
        // requestMissingPermissions.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
        {
            // Same once-only rule as in onCreateView: cameras are detected only if no id was
            // stored yet.
            if (App.settings.prefs.getString(activity.getString(R.string.spFrontCamID), "-1").equals("-1") &&
                    App.settings.prefs.getString(activity.getString(R.string.spBackCamID), "-1").equals("-1"))
            {
                detectCameras();
            }
            ((LinearLayout)rootView.findViewById(R.id.llPermissionsNotGranted)).setVisibility(View.GONE);
            ((LinearLayout)rootView.findViewById(R.id.llCallAlertAettings)).setVisibility(View.VISIBLE);
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(true);
        }
        else
        {
            ((LinearLayout)rootView.findViewById(R.id.llPermissionsNotGranted)).setVisibility(View.VISIBLE);
            ((Button)rootView.findViewById(R.id.bGrantPermissions)).setOnClickListener(this);
        }
    }

    /**
     * Each resume re-syncs the switch and panel with the saved flag. These setChecked calls run
     * while resumed is still false, so they are not handled as user changes.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (App.settings.prefs.getBoolean(activity.getString(R.string.spAlertOnCalls), true))
        {
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(true);
            ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.VISIBLE);
        } else {
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(false);
            ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.GONE);
        }
        // The call-alert switch can be changed only while the spAppActive flag is set.
        if(!App.flags.getFlag(getActivity().getString(R.string.spAppActive)))
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setEnabled(false);
        else
            ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setEnabled(true);

        // Set last so the programmatic updates above stay ignored.
        resumed=true;
    }

    @Override
    public void onPause()
    {
        // Cleared before the superclass call so no checked change made during pausing is treated
        // as a user action.
        resumed=false;
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Ignores checked changes while not resumed, which includes the programmatic setChecked
        // calls made during onCreateView and onResume, but not the release of the test toggle in onStop.
        if(!resumed && !(compoundButton.getId()==R.id.tbTest && !isChecked))
            return;
        // The test toggle branch; every other compound button handled here is the call-alert
        // switch.
        if(compoundButton.getId()==R.id.tbTest)
        {
            if(isChecked)
            {
                try
                {
                    // The pending flag is raised before App.startAlerts runs, and App.paused is
                    // set only when the spAppPaused flag is on.
                    PhoneCallReceiver.ringFlashPending=true;
                    if (App.flags.getFlag(getActivity().getString(R.string.spAppPaused)))
                        App.paused = true;
                    App.startAlerts(getContext());
                }
                catch (Exception e)
                {
                    App.log("Exception - startFlashing \n " + e,1);
                }
            }
            else
            {
                // Stopping reverses both shared fields before turning the light off.
                PhoneCallReceiver.ringFlashPending=false;
                App.paused=false;
                App.turnLightOff(getContext(),true);
            }
        }
        else
        {
            if (isChecked)
            {
                // If the device has no flash, the switch is reverted. That setChecked(false)
                // re-enters this method with isChecked false, which saves the flag as off and
                // hides the panel when the fragment is resumed.
                if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                {
                    App.settings.showMessageDialog(activity, getString(R.string.noFlash), getString(R.string.noFlashMessage), false);
                    compoundButton.setChecked(false);
                } else {
                    // The flag is committed at once, and the settings panel becomes visible.
                    App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls), true).commit();
                    ((SwitchCompat)rootView.findViewById(R.id.swCallAlertsActive)).setChecked(true);
                    ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.VISIBLE);
                    App.settings.trackEvent("user", "Alert Settings", "CallAlerts Enabled");
                }
            } else {
                // Disabling also unchecks the test toggle, which re-enters this method and stops
                // any running test flash.
                App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls), false).commit();
                ((ToggleButton)rootView.findViewById(R.id.tbTest)).setChecked(false);
                ((LinearLayout)rootView.findViewById(R.id.llAlertSettings)).setVisibility(View.GONE);
                App.settings.trackEvent("user", "Alert Settings", "CallAlerts Disabled");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
            int progress, boolean fromUser)
    {
        // Only drags by the user are saved; calls to setProgress from onCreateView are skipped
        // here.
        if(!fromUser)
            return;
        switch(seekBar.getId())
        {
            // The raw progress is saved and the label shows a scaled value: progress 2 puts
            // App.scaleDuration(3) in place of "xx".
            case R.id.sbAlertOnDuration :
                ((TextView)rootView.findViewById(R.id.tvAlertOnDuration)).setText(activity.getString(R.string.alertOnDuration)
                        .replace("xx",""+App.scaleDuration(progress+1)));
                App.settings.prefsEditor.putInt(getString(R.string.spAlertOnDuration), progress).commit();
                App.settings.trackEvent("user", "Alert Settings", "Cal- On Duration Cahnged");
                break;
            // The label is not scaled: progress 2 shows 3 while 2 is saved.
            case R.id.sbAlertOffDuration :
                ((TextView)rootView.findViewById(R.id.tvAlertOffDuration)).setText(activity.getString(R.string.alertOffDuration)
                        .replace("xx",""+(progress+1)));
                App.settings.prefsEditor.putInt(getString(R.string.spAlertOffDuration), progress).commit();
                App.settings.trackEvent("user", "Alert Settings", "Cal- Off Duration Cahnged");
                break;
            // The frequency is stored 0-based like the durations: progress 0 shows 1.
            case R.id.sbAlertFrequancy :
                ((TextView)rootView.findViewById(R.id.tvAlertFrequancy)).setText(activity.getString(R.string.alertFrequancy)
                        .replace("xx",""+(progress+1)));
                App.settings.prefsEditor.putInt(getString(R.string.spAlertFrequancy), progress).commit();
                App.settings.trackEvent("user", "Alert Settings", "Cal- Frequancy Cahnged");
                break;
            default :
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,					long id)
    {
        // Colors the selected item's text blue. Any failure, such as a missing first child, is
        // swallowed so saving still happens.
        try
        {
            ((TextView)parent.getChildAt(0)).setTextColor(Color.BLUE);
        }
        catch(Exception e){}
        // Any spinner other than the alert-mode one is treated as the flash-mode spinner.
        if(parent.getId()==R.id.spAlertModes)
        {
            App.settings.prefsEditor.putInt(getString(R.string.spAlertMode), position).commit();
            App.settings.trackEvent("user", "Alert Settings", "Cal- Alert Mode Cahnged : "+position);
        }
        else
        {
            // A new flash mode also stops a running test, so the next test uses the new mode.
            App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), position).commit();
            App.settings.trackEvent("user", "Alert Settings", "Cal- Flash Mode Cahnged : "+position);
            ((ToggleButton)rootView.findViewById(R.id.tbTest)).setChecked(false);
        }
    }

    /**
     * Only the grant-permissions button is given this listener, so every click asks again for the
     * missing permissions.
     */
    @Override
    public void onClick(View v)
    {
        requestMissingPermissions();
    }

    /**
     * Returns true when nothing is missing. Otherwise it asks for the missing permissions with
     * request code 6 and returns false, and the answer arrives in onRequestPermissionsResult. The
     * camera permission is checked only below Android M.
     */
    public final boolean requestMissingPermissions()
    {
        ArrayList<String> permissionsList= new ArrayList<>();
        if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED)
            {
                permissionsList.add(Manifest.permission.CAMERA);
            }
        }
        if(!permissionsList.isEmpty())
        {
            // The list's Object array is copied into the String array that requestPermissions
            // needs.
            String[] requiredPermissions= Arrays.copyOf(permissionsList.toArray(), permissionsList.size(), String[].class);
            requestPermissions(requiredPermissions,6);
            return false;
        }
        return true;
    }

    /**
     * On Lollipop and later the camera2 scan is used and returns here. Older devices open each
     * legacy camera to read its flash modes.
     */
    public void detectCameras()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setCamerasToBeUsed21();
            return;
        }

        Camera.CameraInfo info= new Camera.CameraInfo();
        int numberOfCameras= Camera.getNumberOfCameras();
        int front=-1,back=-1;
        for(int i=0;i < numberOfCameras;i++)
        {
            Camera.getCameraInfo(i, info);

            // Only the first flash-capable camera of each facing is kept, so later cameras of an
            // already found facing are not opened.
            if(((info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)&&(front!=-1))||
                    ((info.facing!=Camera.CameraInfo.CAMERA_FACING_FRONT)&&(back!=-1)))
                continue;
            // Each candidate camera is opened and then released on both paths below.
            Camera camera= Camera.open(i);
            Camera.Parameters param= camera.getParameters();
            List<String> flash= param.getSupportedFlashModes();
            // A camera counts as having no flash when it reports no modes or only the off mode.
            if(flash==null || flash.isEmpty() || (flash.size()==1 && flash.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)))
            {
                camera.release();
                continue;
            }
            if(info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
                front=i;
            else
                back=i;
            camera.release();
        }
        // Ids are stored as strings of the camera index, for example camera 1 becomes "1".
        if(front != -1)
            App.settings.prefsEditor.putString(getString(R.string.spFrontCamID), front + "").commit();
        if(back != -1)
            App.settings.prefsEditor.putString(getString(R.string.spBackCamID), back + "").commit();
        // With just one camera found, the flash mode is fixed: 0 for a back camera, 1 for a front
        // camera. With none found, nothing is saved.
        if (back == -1 || front == -1)
        {
            if(back != -1)
                App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 0).commit();
            if(front != -1)
                App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 1).commit();
        }
        // With both cameras found, the flash-mode spinner is shown and filled as in onCreateView.
        if ((front != -1) && (back != -1))
        {
            ((LinearLayout)rootView.findViewById(R.id.llflashModes)).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> flashModesAdapter= ArrayAdapter.createFromResource(activity, R.array.flashModes, R.layout.spinner_item_medium);
            Spinner flashModesSpinner= (Spinner)rootView.findViewById(R.id.spflashModes);
            flashModesSpinner.setAdapter(flashModesAdapter);
            flashModesSpinner.setSelection(App.settings.prefs.getInt(activity.getString(R.string.spFlashMode), 0));
            flashModesSpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Applies the same rules as the legacy scan through the camera2 characteristics, keyed by the
     * CameraManager's string ids.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setCamerasToBeUsed21()
    {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try
        {
            String[] cameraIds = manager.getCameraIdList();
            String actualBackCam = "-1",actualFrontCam = "-1";
            // keeps the first front and the first back camera with a flash
            for (String cameraId : cameraIds)
            {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The continue keeps a front camera from also being checked as the back camera.
                if (actualFrontCam.equals("-1") && facing == CameraCharacteristics.LENS_FACING_FRONT &&
                        characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                {
                    actualFrontCam = cameraId;
                    continue;
                }
                if (actualBackCam.equals("-1") && facing == CameraCharacteristics.LENS_FACING_BACK &&
                        characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                {
                    actualBackCam = cameraId;
                }
            }
            // All preference writes happen after the loop, so an exception during the scan leaves
            // the stored ids and flash mode unchanged.
            if (!actualFrontCam.equals("-1"))
                App.settings.prefsEditor.putString(getString(R.string.spFrontCamID), actualFrontCam).commit();
            if (!actualBackCam.equals("-1"))
                App.settings.prefsEditor.putString(getString(R.string.spBackCamID), actualBackCam).commit();
            // Same single-camera rule: flash mode 0 when only a back camera was found, 1 when only
            // a front camera was found.
            if (actualBackCam.equals("-1") || actualFrontCam.equals("-1"))
            {
                if (!actualBackCam.equals("-1"))
                    App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 0).commit();
                if (!actualFrontCam.equals("-1"))
                    App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 1).commit();
            }
        }
        catch(Exception e)
        {
            App.log("setCamerasToBeUsed21 - Exception\n" + e.toString(), 1);
        }
    }
}
