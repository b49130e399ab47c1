/*
 * Dialog button listener that restarts the permission chain on the given main-screen fragment when
 * the welcome dialog is confirmed.
 */
package app.alerts;

import android.content.DialogInterface;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
	public final MainScreenFragment fragment;
	public PermissionDialogClickListener(MainScreenFragment aFragment) { fragment = aFragment; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.requestRequiredPermissions();
	}
}
