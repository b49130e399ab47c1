/*
 * Receives connection-established events with a bundle, and suspensions with an int cause.
 */
package app.api;

import android.os.Bundle;

public interface ConnectionCallbacks {
	public void onConnected(Bundle bundle);

	public void onConnectionSuspended(int cause);
}
