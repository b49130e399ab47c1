/*
 * Process-wide access point for binding and unbinding service connections. getInstance creates the
 * single ClientSupervisor subclass, and unbindService works on that supervisor's connections map
 * and handler, leaving the actual release to ConnectionHandlerCallback.
 */
package app.playservices;

import android.content.Context;
import android.content.ServiceConnection;

import androidx.annotation.RecentlyNonNull;

public abstract class ConnectionManager {
    public static ConnectionManager instance;
    public static final Object instanceLock = new Object();

    public static @RecentlyNonNull
    ConnectionManager getInstance(@RecentlyNonNull Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                // Keeps the application context, so the singleton does not hold on to a caller's
                // shorter-lived context.
                instance = new com.google.android.gms.common.internal.ClientSupervisor(context.getApplicationContext());
            }
            return instance;
        }
    }

    public abstract boolean bindService(ConnectionKey key, ServiceConnection connection, String tag);

    public final void unbindService(@RecentlyNonNull String serviceName, @RecentlyNonNull String packageName, int flags, @RecentlyNonNull ServiceConnection connection, @RecentlyNonNull String tag, boolean option) {
        // The key must be built from the same four values used at bind time, because the entry is
        // found by a map lookup on it.
        ConnectionKey k = new ConnectionKey(serviceName, packageName, flags, option);
        // Assumes the instance is the ClientSupervisor that getInstance creates; any other
        // subclass would fail this cast.
        com.google.android.gms.common.internal.ClientSupervisor supervisor = (com.google.android.gms.common.internal.ClientSupervisor) this;
        synchronized (supervisor.connections) {
            ConnectionInfo info = supervisor.connections.get(k);
            if (info == null) {
                throw new IllegalStateException("Nonexistent connection status for service config: " + k.toString());
            }
            if (!info.boundConnections.containsKey(connection)) {
                throw new IllegalStateException("Trying to unbind a GmsServiceConnection  that was not bound before.  config=" + k.toString());
            } else {
                info.boundConnections.remove(connection);
                if (info.boundConnections.isEmpty()) {
                    // The release is deferred by unbindDelayMs instead of done now, so the handler
                    // can check whether anything was bound again before it releases.
                    supervisor.handler.sendMessageDelayed(supervisor.handler.obtainMessage(0, k), supervisor.unbindDelayMs);
                }
            }
        }
    }
}
