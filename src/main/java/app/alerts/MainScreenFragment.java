/*
 * Drives the main screen: a master switch, switches for call and notification alerts, a
 * permissions panel, links to settings screens, a share action and a hidden log panel. The
 * switches and the permission checks share state through App.settings preferences and App.flags.
 * requestRequiredPermissions reads the marker string from MainScreenActivity.getPermissionFlags,
 * which is empty when nothing is missing. It then asks for runtime permissions, stores the IDs of
 * cameras that have a flash, or opens PermissionDialogFragment, and updateSwitches redraws the
 * switches from the same string. Results from that dialog and from the settings screens it opens
 * come back through onActivityResult, which resyncs the notification flag and redraws.
 */
package app.alerts;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import zaltevan.flashalerts.App;
import zaltevan.flashalerts.MainScreenActivity;
import zaltevan.flashalerts.NotificationListener;
import zaltevan.flashalerts.R;
import zaltevan.flashalerts.ScheduledAlerts;

public class MainScreenFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public View rootView;
	/**
	 * Tap counter for the hidden log toggle in onClick; the value 20 marks the log as shown.
	 */
	public int logTapCount = 0;
	/**
	 * While true, changes of the feature switches are ignored; their listeners are attached only
	 * once nothing is missing. The master switch's listener is attached while the app is off.
	 */
	public boolean listenersPending;
	
	/**
	 * Fragments are recreated through a public no-argument constructor, so this one must stay.
	 */
	public MainScreenFragment() {};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 111 comes from the overlay settings screen that PermissionDialogFragment starts for
		// this fragment. After it the whole permission chain runs again, and that chain redraws
		// the switches itself.
		if (requestCode == 111) {
			requestRequiredPermissions();
			return;
		}

		// Sync the notifications alert setting with the notification listener access.
		if (App.settings.prefs.getBoolean(getString(R.string.spFirstUse), true)
				&& NotificationManagerCompat.getEnabledListenerPackages(App.settings.context).contains(App.settings.context.getPackageName())) {
			App.flags.setFlag(getString(R.string.spAlertOnNotifications), true);
		}
		else if (App.flags.getFlag(App.settings.context.getString(R.string.spAlertOnNotifications)) && 
						!NotificationManagerCompat.getEnabledListenerPackages(App.settings.context).contains(App.settings.context.getPackageName())) {
			App.flags.setFlag(getString(R.string.spAlertOnNotifications), false);
		}

		// Setting the pending state again makes onCheckedChanged ignore the setChecked calls in
		// updateSwitches. The listeners are attached again only if no marker is left.
		this.listenersPending = true;

		updateSwitches(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		App.settings.applyLanguage(getActivity());
		
		rootView = inflater.inflate(R.layout.main_screen_fragment, container, false);
		
		// When the textDirection resource equals "5", the Ar variant of each of the three labels
		// is shown in place of the En one. Both variants get the same click handling below.
		if (getString(R.string.textDirection).equals("5")) {
			((TextView) rootView.findViewById(R.id.tvActivateAppEn)).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.tvActivateAppAr)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvActivateCallAlertsEn)).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.tvActivateCallAlertsAr)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvActivateNotificationsAlertsEn)).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.tvActivateNotificationsAlertsAr)).setVisibility(View.VISIBLE);
		}
		
		// Falls back to "1" when the package lookup fails. A null versionName becomes the text
		// "null" through the concatenation.
		String version = "1";
		try {
			version = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		((TextView) rootView.findViewById(R.id.tvVersion)).setText("v " + version);

		// The feature icons and both language variants of each label open the same settings
		// screens. The switches get no listener here; updateSwitches attaches them.
		rootView.findViewById(R.id.ivCallAlerts).setOnClickListener(this);
		rootView.findViewById(R.id.ivNotificationsAlerts).setOnClickListener(this);
		rootView.findViewById(R.id.tvActivateCallAlertsEn).setOnClickListener(this);
		rootView.findViewById(R.id.tvActivateNotificationsAlertsEn).setOnClickListener(this);
		rootView.findViewById(R.id.tvActivateCallAlertsAr).setOnClickListener(this);
		rootView.findViewById(R.id.tvActivateNotificationsAlertsAr).setOnClickListener(this);
		rootView.findViewById(R.id.llSettings).setOnClickListener(this);
		rootView.findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
		rootView.findViewById(R.id.llShare).setOnClickListener(this);
		rootView.findViewById(R.id.llRate).setOnClickListener(this);
		rootView.findViewById(R.id.ivShowLog).setOnClickListener(this);
		rootView.findViewById(R.id.tvShowLog).setOnClickListener(this);
		rootView.findViewById(R.id.tvClearLog).setOnClickListener(this);

		boolean showDialog = false;

		if (App.settings.prefs.getBoolean(getString(R.string.spFirstUse), true)) {	// Determine if the user has started the app before.

			// On first run a non-cancelable welcome dialog appears, and its only button starts the
			// permission chain through PermissionDialogClickListener. The switches are drawn from
			// that chain, not here. The message differs below API level 23, where permissions are
			// not asked for at run time.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.welcome));
			builder.setCancelable(false);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) builder.setMessage(getString(R.string.permitionsRequest23));
			else builder.setMessage(getString(R.string.permitionsRequest));
			builder.setPositiveButton(getString(R.string.ok), new PermissionDialogClickListener(this));

			builder.show();

			showDialog = true;
		}

		// On later runs the listeners are marked pending either way. With nothing missing the
		// switches are drawn directly; otherwise the request chain draws them.
		if (!showDialog) {

			// Identity comparison with ""; it holds only when getPermissionFlags returns the
			// interned literal, otherwise this takes the request path.
			if (MainScreenActivity.getPermissionFlags() == "") {
				this.listenersPending = true;
				updateSwitches(null);
			}
			else {
				this.listenersPending = true;
				requestRequiredPermissions();
			}
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Ignores the setChecked calls updateSwitches makes before listeners are attached; the
		// master switch is let through so that a disabled app can be switched on.
		if (this.listenersPending && buttonView.getId() != R.id.swAppActive) return;
		
		switch (buttonView.getId()) {
		
		case R.id.swNotificationsAlertsActiveMain:
			// The flag is written only on a real change. Checking the switch also requests
			// whatever is missing, redraws, and schedules the alerts alarm, creating the shared
			// ScheduledAlerts on first need.
			if (isChecked != App.flags.getFlag(getActivity().getString(R.string.spAlertOnNotifications))) {
				// Boolean change of state, replace the shared property.
				App.flags.setFlag(getString(R.string.spAlertOnNotifications), isChecked);
			}
			
			if (isChecked) {
				requestRequiredPermissions();
				updateSwitches(null);
				if (NotificationListener.scheduledAlerts == null) NotificationListener.scheduledAlerts = new ScheduledAlerts();
				NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);
			}
			
			break;
			
		case R.id.swCallAlertsActiveMain:
			// The calls setting is a preference that defaults to true, unlike the notification and
			// app flags kept in App.flags. Unchecking only stores false and leaves the redraw to
			// the next updateSwitches.
			if (isChecked != App.settings.prefs.getBoolean(getActivity().getString(R.string.spAlertOnCalls), true)) {
				// Boolean change of state, replace the shared property.
				App.settings.prefsEditor.putBoolean(getString(R.string.spAlertOnCalls), isChecked).commit();
			}
			
			if (isChecked) {
				requestRequiredPermissions();
				updateSwitches(null);
			}
			
			break;
		
		case R.id.swAppActive:
			// Turning the app off redraws with both feature switches disabled, so only this master
			// switch keeps reacting.
			if (isChecked != App.flags.getFlag(getActivity().getString(R.string.spAppActive))) {
				// Boolean change of state, replace the shared property.
				App.flags.setFlag(getString(R.string.spAppActive), isChecked);

				if (isChecked) {
					App.flags.setFlag(getString(R.string.spAppActive), true);
					requestRequiredPermissions();
					updateSwitches(null);
					if (NotificationListener.scheduledAlerts == null) NotificationListener.scheduledAlerts = new ScheduledAlerts();
					NotificationListener.scheduledAlerts.scheduleAlarm(App.settings.context);
				}
				else {
					App.flags.setFlag(getString(R.string.spAppActive), false);
					updateSwitches(null);
				}
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the host activity is a MainScreenActivity. Every navigation target
		// below is shown with true, true.
		MainScreenActivity activity = (MainScreenActivity) getActivity();
		
		switch(v.getId()) {
		// bGrantPermissions gets this listener only from updateSwitches, and only while the camera
		// permission is missing.
		case R.id.bGrantPermissions:
			requestRequiredPermissions();
			return;
			
		case R.id.ivCallAlerts:
			// Call settings reuse the activity's callAlertSettingsFragment instance, while
			// notification settings get a new fragment on each tap.
			activity.showFragment(activity.callAlertSettingsFragment, true, true);
			return;
		case R.id.ivNotificationsAlerts:
			activity.showFragment(new NotificationSettingsFragment(), true, true);
			return;
		case R.id.ivShowLog:
			// Taps one and two raise the count to 2. Tap three finds 2, sets 20, turns logging on
			// and shows the log panel. Tap four finds 20, resets the count to 0, turns logging off
			// and hides the panel, and the cycle starts over.
			if (this.logTapCount < 2) this.logTapCount ++;
			else if (this.logTapCount == 20) {
				this.logTapCount = 0;
				App.loggingEnabled = false;
				rootView.findViewById(R.id.llLog).setVisibility(View.GONE);
			}
			else {
				this.logTapCount = 20;
				App.loggingEnabled = true;
				rootView.findViewById(R.id.llLog).setVisibility(View.VISIBLE);
			}
			return;
		case R.id.tvShowLog:
			((TextView) rootView.findViewById(R.id.tvLog)).setText(App.settings.prefs.getString(App.settings.context.getString(R.string.log), ""));
			return;
		case R.id.tvClearLog:
			App.log("", 0);
			((TextView) rootView.findViewById(R.id.tvLog)).setText("");
			return;
		case R.id.tvActivateCallAlertsAr:
		case R.id.tvActivateCallAlertsEn:
			activity.showFragment(activity.callAlertSettingsFragment, true, true);
			return;
		case R.id.tvActivateNotificationsAlertsAr:
		case R.id.tvActivateNotificationsAlertsEn:
			activity.showFragment(new NotificationSettingsFragment(), true, true);
			return;
		case R.id.llSettings:

			activity.showFragment(new SettingsFragment(), true, true);
			return;
		case R.id.llPrivacyPolicy:

			// Any failure to start the viewer, such as no app handling the link, is swallowed, and
			// the tap then does nothing.
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example"));
				startActivity(browserIntent);
			} catch (Exception e){}

			return;
		case R.id.llRate:

			App.settings.showRateDialog(getActivity());
			return;
		case R.id.llShare:

			// The share is started through App.settings.context with FLAG_ACTIVITY_NEW_TASK and
			// then tracked as an event. The app link falls back to config.defaultAppLink when none
			// is stored.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String shareTitle = App.settings.context.getString(R.string.shareTitle);
			String shareSubject = App.settings.context.getString(R.string.shareSubject);
			// The "xx" placeholder in the share text is replaced by the app link.
			String shareBody = App.settings.context.getString(R.string.shareBody).replace("xx",
					App.settings.prefs.getString(App.settings.context.getString(R.string.spApplink), App.settings.config.defaultAppLink));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.settings.context.startActivity(shareIntent);
			App.settings.trackEvent("JCTShare", "Share", "Shared");
			return;
		default:
			return;
		}
	}
	
	/**
	 * Handles the missing items in a fixed order and stops at the first one that needs the user:
	 * runtime phone and camera permissions first, then the "over" and "not" markers, each of which
	 * opens PermissionDialogFragment. It returns true when nothing is missing or no branch
	 * applies. It returns false when it starts a request or a dialog, or when the app is off after
	 * first use. During first use it runs even while the app flag is off.
	 */
	public boolean requestRequiredPermissions() {

		if (!App.settings.prefs.getBoolean(getString(R.string.spFirstUse), true) && !App.flags.getFlag(getActivity().getString(R.string.spAppActive))) {
			updateSwitches(null);
			return false;
		}

		String permissionFlags = MainScreenActivity.getPermissionFlags();

		if (permissionFlags == "") {
			// All good, all permissions have been granted.
			updateSwitches(permissionFlags);
			return true;
		}

		if (permissionFlags.contains("phon") || permissionFlags.contains("cam")){

			ArrayList<String> requiredPermissionsPending = new ArrayList<String>();

			if (permissionFlags.contains("phon")) requiredPermissionsPending.add(Manifest.permission.READ_PHONE_STATE);
			// The camera scan runs only when the camera permission is no longer missing and one of
			// the two stored IDs is still "-1".
			if (permissionFlags.contains("cam")) requiredPermissionsPending.add(Manifest.permission.CAMERA);
			else if (App.settings.prefs.getString(getString(R.string.spFrontCamID), "-1").equals("-1") || App.settings.prefs.getString(getString(R.string.spBackCamID), "-1").equals("-1")) {
				// The camera IDs are not stored yet, look for the cameras that have a flash.

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					// Keeps the first front camera and the first back camera whose characteristics
					// report a flash. IDs are stored only after the loop, so an exception during
					// the loop is logged and nothing is stored.
					CameraManager manager;
					String frontFacingCam = "-1";
					String backFacingCam = "-1";

					manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
					try {
						String[] cameraIdList = manager.getCameraIdList();
						for (String s : cameraIdList) {
							CameraCharacteristics characteristics = manager.getCameraCharacteristics(s);
							// Only the first front and the first back camera with flash are kept.
							int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
							if (frontFacingCam.equals("-1") && facing == CameraCharacteristics.LENS_FACING_FRONT &&
									characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
								frontFacingCam = s;
								continue;
							} else if (backFacingCam.equals("-1") &&
									facing == CameraCharacteristics.LENS_FACING_BACK &&
									characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
								backFacingCam = s;
							}
						}

						if (!frontFacingCam.equals("-1"))
							App.settings.prefsEditor.putString(getString(R.string.spFrontCamID), frontFacingCam).commit();
						if (!backFacingCam.equals("-1"))
							App.settings.prefsEditor.putString(getString(R.string.spBackCamID), backFacingCam).commit();

						// When both sides have a flash, or neither does, the flash mode is left
						// unchanged.
						if (backFacingCam.equals("-1") || frontFacingCam.equals("-1")) {
							// Only one camera with a flash was found, pick the flash mode that fits it.
							if (!backFacingCam.equals("-1"))
								App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 0).commit();
							if (!frontFacingCam.equals("-1"))
								App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 1).commit();
						}

					} catch (Exception e) {
						App.log("setCamerasToBeUsed21 - Exception\n" + e.toString(), 1);
					}
				}
				else {	// For API levels lower than LOLLIPOP

					// Before Lollipop each camera is opened to read its flash modes, and a side
					// already found is skipped. A camera counts as having a flash when it lists
					// any mode other than off alone. Example: camera 0 faces back with a flash and
					// camera 1 faces front without one. Back becomes 0 and front stays -1, so back
					// ID "0" and flash mode 0 are stored.
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera camera;
					int frontFacingCam = -1;
					int backFacingCam = -1;

					int numberOfCameras = Camera.getNumberOfCameras();
					for (int i = 0; i < numberOfCameras; i++) {

						Camera.getCameraInfo(i, cameraInfo);

						if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontFacingCam != -1) ||
								(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT && backFacingCam != -1)) continue;

						// Each camera opened here is released at the end of its iteration, before
						// the next one is opened.
						camera = Camera.open(i);

						Camera.Parameters params = camera.getParameters();
						List<String> flashModes = params.getSupportedFlashModes();
						if (flashModes != null && !flashModes.isEmpty() && !(flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {

							if (cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
								frontFacingCam = i;
							else backFacingCam = i;
						}
						camera.release();
					}

					if (frontFacingCam != -1) {
						App.settings.prefsEditor.putString(getString(R.string.spFrontCamID), "" + frontFacingCam).commit();
					}
					if (backFacingCam != -1)
						App.settings.prefsEditor.putString(getString(R.string.spBackCamID), "" + backFacingCam).commit();

					if (backFacingCam == -1 || frontFacingCam == -1) {
						if (backFacingCam != -1)
							App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 0).commit();
						if (frontFacingCam != -1)
							App.settings.prefsEditor.putInt(getString(R.string.spFlashMode), 1).commit();
					}
				}

			}
			if (!requiredPermissionsPending.isEmpty()) {
				// Request the permissions
				String[] requiredPermissions = Arrays.copyOf(requiredPermissionsPending.toArray(), requiredPermissionsPending.size(), String[].class);
				ActivityCompat.requestPermissions(getActivity(), requiredPermissions, 0);
				return false;
			}
		}
		
		// Reaching this point means neither "phon" nor "cam" is present, because either one
		// returns above.
		if (permissionFlags.contains("over")){
			PermissionDialogFragment fragment = new PermissionDialogFragment();
			// Request code 2 on this fragment; the dialog reports back through onActivityResult.
			fragment.setTargetFragment(this, 2);
			fragment.setCancelable(false);
			// The dialog object is created only after the transaction commits, so getDialog is
			// null here and the fragment-level setCancelable holds the setting.
			Dialog dialog = fragment.getDialog();
			if (dialog != null) {
				dialog.setCancelable(false);
			}
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().add(fragment, "MyDialogFragmentTag").commit();
			return false;
		}

		// The same dialog serves the "not" marker; it uses the overlay permission to choose which
		// settings screen to open.
		if (permissionFlags.contains("not")){
			PermissionDialogFragment fragment = new PermissionDialogFragment();
			fragment.setTargetFragment(this, 2);
			fragment.setCancelable(false);
			Dialog dialog = fragment.getDialog();
			if (dialog != null) {
				dialog.setCancelable(false);
			}
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().add(fragment, "MyDialogFragmentTag").commit();
			return false;
		}

		return true;
	}
	
	/**
	 * Redraws the three switches from App.flags, the preferences and the marker string, and
	 * computes the markers itself when null is passed. With the app off it only unchecks the
	 * master switch, disables the other two, attaches the master listener and returns, leaving the
	 * first-use flag set. Otherwise each feature switch shows on only when its setting is on and
	 * its marker ("phon" or "not") is absent.
	 */
	public void updateSwitches(String permissionFlags) {

		if (!App.flags.getFlag(getActivity().getString(R.string.spAppActive))) {
			((SwitchCompat) rootView.findViewById(R.id.swAppActive)).setChecked(false);
			((SwitchCompat) rootView.findViewById(R.id.swCallAlertsActiveMain)).setEnabled(false);
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsAlertsActiveMain)).setEnabled(false);
			((SwitchCompat) rootView.findViewById(R.id.swAppActive)).setOnCheckedChangeListener(this);
			return;
		}
		else {
			((SwitchCompat) rootView.findViewById(R.id.swAppActive)).setChecked(true);
			((SwitchCompat) rootView.findViewById(R.id.swCallAlertsActiveMain)).setEnabled(true);
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsAlertsActiveMain)).setEnabled(true);
		}

		if (permissionFlags == null) permissionFlags = MainScreenActivity.getPermissionFlags();

		if (!permissionFlags.contains("phon") && App.settings.prefs.getBoolean(getActivity().getString(R.string.spAlertOnCalls), true)) {
			((SwitchCompat) rootView.findViewById(R.id.swCallAlertsActiveMain)).setChecked(true);
		}
		else {
			((SwitchCompat) rootView.findViewById(R.id.swCallAlertsActiveMain)).setChecked(false);
		}
		if (!permissionFlags.contains("not") && App.flags.getFlag(getActivity().getString(R.string.spAlertOnNotifications))) {
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsAlertsActiveMain)).setChecked(true);
		}
		else {
			((SwitchCompat) rootView.findViewById(R.id.swNotificationsAlertsActiveMain)).setChecked(false);
		}

		// Identity comparison again: "" must be the same instance getPermissionFlags returns.
		if (permissionFlags == "") {
			((LinearLayout) rootView.findViewById(R.id.llPermissionsNotGranted)).setVisibility(View.GONE);

			// The switch listeners are registered once all permissions are granted.
			if (this.listenersPending) {
				((SwitchCompat) rootView.findViewById(R.id.swNotificationsAlertsActiveMain)).setOnCheckedChangeListener(this);
				((SwitchCompat) rootView.findViewById(R.id.swAppActive)).setOnCheckedChangeListener(this);
				((SwitchCompat) rootView.findViewById(R.id.swCallAlertsActiveMain)).setOnCheckedChangeListener(this);
				this.listenersPending = false;
			}
			
		}
		else {
			// Only a missing camera permission shows the permissions panel and its grant button;
			// other markers leave the panel as it was.
			if (permissionFlags.contains("cam")) {
				((LinearLayout) rootView.findViewById(R.id.llPermissionsNotGranted)).setVisibility(View.VISIBLE);
				
				((Button) rootView.findViewById(R.id.bGrantPermissions)).setOnClickListener(this);
			}
		}
		
		// First use ends at the first redraw that gets past the app-off check.
		if (App.settings.prefs.getBoolean(getString(R.string.spFirstUse), true))
			App.settings.prefsEditor.putBoolean(getString(R.string.spFirstUse), false).commit();

	}

}
