// Stand-in for Play services' GmsClientSupervisor, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.playservices.ConnectionHandlerCallback;
import app.playservices.ConnectionInfo;
import app.playservices.ConnectionKey;
import app.playservices.ConnectionManager;

public final class ClientSupervisor extends ConnectionManager {
    public final HashMap<ConnectionKey, ConnectionInfo> connections = new HashMap<>();
    public final Context context;
    public final Handler handler;
    public final Connector connector = new Connector();
    public final long unbindDelayMs = 5000;

    public ClientSupervisor(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), new ConnectionHandlerCallback(this));
    }

    /** Records the connection; no Play services process is here to bind to, so it never connects. */
    @Override
    public boolean bindService(ConnectionKey key, ServiceConnection connection, String tag) {
        synchronized (connections) {
            ConnectionInfo info = connections.get(key);
            if (info == null) {
                info = new ConnectionInfo(this, key);
                connections.put(key, info);
            } else {
                handler.removeMessages(0, key);
            }
            info.boundConnections.put(connection, connection);
            return info.state == 1;
        }
    }

    public static class Connector {
        /**
         * Does nothing, whereas Play services unbinds the service connection here.
         */
        public void release(Context context, ConnectionInfo connection) {
        }
    }
}
