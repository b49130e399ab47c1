/*
 * Handles the two delayed messages of the client supervisor's handler: what 0 finishes a deferred
 * unbind, and what 1 handles a ServiceConnection callback that did not arrive in time. Both
 * branches hold the supervisor's connections map lock. ConnectionManager.unbindService takes the
 * same lock before posting what 0, so this check-and-remove can't interleave with an unbind. Any
 * other what value returns false, which lets the Handler fall back to its own handleMessage.
 */
package app.playservices;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class ConnectionHandlerCallback implements Handler.Callback {
    public final com.google.android.gms.common.internal.ClientSupervisor supervisor;

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                synchronized (supervisor.connections) {
                    ConnectionKey k = (ConnectionKey) msg.obj;
                    ConnectionInfo connection = supervisor.connections.get(k);
                    // Emptiness is checked again because a connection may have been bound during
                    // the unbind delay, and in that case the entry is kept.
                    if (connection != null && connection.boundConnections.isEmpty()) {
                        if (connection.delayed) {
                            // Drops any pending what 1 message whose obj is this connection's
                            // token before releasing, so no timeout fires for a connection that is
                            // already gone.
                            connection.supervisor.handler.removeMessages(1, connection.token);
                            com.google.android.gms.common.internal.ClientSupervisor owner = connection.supervisor;
                            owner.connector.release(owner.context, connection);
                            connection.delayed = false;
                            connection.state = 2;
                        }
                        supervisor.connections.remove(k);
                    }
                    return true;
                }
            case 1:
                synchronized (supervisor.connections) {
                    ConnectionKey k = (ConnectionKey) msg.obj;
                    ConnectionInfo connection = supervisor.connections.get(k);
                    if (connection != null && connection.state == 3) {
                        Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback ".concat(k.toString()), new Exception());
                        ComponentName cn = connection.componentName;
                        if (cn == null) {
                            Objects.requireNonNull(k);
                        }
                        // When the connection has no component name, one is built from the key's
                        // package name with the class name unknown.
                        if (cn == null) {
                            String packageName = k.packageName;
                            Objects.requireNonNull(packageName, "null reference");
                            cn = new ComponentName(packageName, "unknown");
                        }
                        connection.onServiceDisconnected(cn);
                    }
                    return true;
                }
            default:
                return false;
        }
    }

    public ConnectionHandlerCallback(com.google.android.gms.common.internal.ClientSupervisor supervisor) {
        this.supervisor = supervisor;
    }
}
