// Stand-in for Play services' GmsClientSupervisor connection status, a library internal this fragment reaches.
package app.playservices;

import android.content.ComponentName;
import android.content.ServiceConnection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionInfo {
    public final com.google.android.gms.common.internal.ClientSupervisor supervisor;
    public final ConnectionKey token;
    public final Map<ServiceConnection, ServiceConnection> boundConnections = new HashMap<>();
    // 1 connected, 2 disconnected, 3 binding
    public int state = 2;
    public boolean delayed;
    public ComponentName componentName;

    public ConnectionInfo(com.google.android.gms.common.internal.ClientSupervisor supervisor, ConnectionKey token) {
        this.supervisor = supervisor;
        this.token = token;
    }

    public void onServiceDisconnected(ComponentName name) {
        componentName = name;
        for (ServiceConnection connection : boundConnections.values()) {
            connection.onServiceDisconnected(name);
        }
        state = 2;
    }
}
