/*
 * Writes a warning of message followed by k; length only presizes the builder.
 */
package app.api;

import android.util.Log;

public final class LogHelper {
	public static void warn(int length, String message, int k, String tag) {
		Log.w(tag, new StringBuilder(length).append(message).append(k).toString());
	}
}
