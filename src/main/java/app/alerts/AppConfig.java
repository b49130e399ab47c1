/*
 * Fills the inherited settings fields once, when constructed. Most string fields start empty and
 * several boolean switches are set on. The version name is read from the package manager and the
 * Facebook app id from string resources.
 */
package app.alerts;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ads.SettingsBase;
import zaltevan.flashalerts.R;

public class AppConfig extends SettingsBase {
	public AppConfig(Context context) {
		this.token = "";
		this.userId = "";
		this.secret = "";
		this.apiHost = "";

		this.loggingEnabled = true;
		this.analyticsEnabled = true;

		this.pushToken = "";
		this.deviceId = "";

		String versionName;
		try {
			// Concatenating with an empty string turns a null versionName into the text "null", so
			// this field never holds null.
			versionName = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version falls back to an empty string instead of
			// aborting construction.
			versionName = "";
		}
		this.versionName = versionName;

		// This is a static field, so every construction overwrites it for the whole process.
		h5.GlobalConfig.fallbackKey = "";
		this.facebookAppId = context.getString(R.string.facebook_app_id);

		this.locale = "";
		this.country = "";
		this.region = "";
		this.timezone = "";
		this.language = "";
		this.carrier = "";
		this.model = "";
		this.manufacturer = "";
		this.osVersion = "";
		this.buildId = "";

		this.debugMode = true;

		this.installSource = "";
		this.referrer = "";

		this.campaign = "";
		this.medium = "";

		this.testMode = true;
		this.packageLabel = "";
		this.signature = "";
		this.sandbox = true;

		this.sessionId = "";
		this.nonce = "";
		this.checksum = "";
	}
}
