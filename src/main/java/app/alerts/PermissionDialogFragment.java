/*
 * Shows a non-cancelable dialog that sends the user to one of two system settings screens on
 * behalf of its target fragment. When the overlay permission is missing, the button opens overlay
 * settings with request code 111 and the not-now button is hidden. Otherwise the button opens
 * notification listener settings with code 222. The settings results and the not-now choice reach
 * the target fragment's onActivityResult, so a target must be set before the dialog is shown.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import zaltevan.flashalerts.R;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
	public View rootView;
	/**
	 * Set in onCreateView and read by onClick to choose which settings screen to open.
	 */
	public boolean overlayPermissionGranted;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.grant_permissions_dialog, container, false);
		
		// Below API level 27 drawing over other apps counts as granted without asking the system.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 || Settings.canDrawOverlays(getActivity())) {
			overlayPermissionGranted = true;
		}
		if (overlayPermissionGranted) {
			getDialog().setTitle(getActivity().getString(R.string.oneMoreStep));
			((TextView) rootView.findViewById(R.id.tvChangeSwitch)).setText(getActivity().getString(R.string.changeSwitchAgain));
		}
		else {
			getDialog().setTitle(getActivity().getString(R.string.twoMoreStep));
			((TextView) rootView.findViewById(R.id.tvChangeSwitch)).setText(getActivity().getString(R.string.changeSwitch));
			rootView.findViewById(R.id.bNotNow).setVisibility(View.INVISIBLE);
		}
		
		getDialog().setCancelable(false);

		((Button) rootView.findViewById(R.id.bGrantNotificationsPermissions)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.bNotNow)).setOnClickListener(this);
		
		if (getString(R.string.textDirection).equals("5")) {
			((ImageView) rootView.findViewById(R.id.ivAppName)).setVisibility(View.GONE);
			((ImageView) rootView.findViewById(R.id.ivAppName_ar)).setVisibility(View.VISIBLE);
		}

		new GrantToggleThread(this).start();

		
		return rootView;
	}

	@Override
	public void onClick (View v) {
		
		if (v.getId() == R.id.bNotNow) {
			// Reports request code 100 with RESULT_CANCELED to the target, which then resyncs its
			// switches.
			getTargetFragment().onActivityResult(100, Activity.RESULT_CANCELED, null);
			dismiss();
			return;
		}
		else {
			// Started from the target fragment rather than from this dialog, so the result arrives
			// there after the dialog is dismissed.
			if (!overlayPermissionGranted) {
				Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
						Uri.parse("package:" + getActivity().getPackageName()));

				getTargetFragment().startActivityForResult(intent, 111);
			}
			else {
				Intent intent = new Intent();
				intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				getTargetFragment().startActivityForResult(intent, 222);
			}

			dismiss();
			return;
		}
	}

}
