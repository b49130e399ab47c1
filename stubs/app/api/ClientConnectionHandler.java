// Stand-in for Play services' client connection handler, a library internal this fragment reaches.
package app.api;

import java.util.Set;

import app.connection.ConnectionStatus;

import com.google.android.gms.common.api.Scope;

public abstract class ClientConnectionHandler {
    public com.google.android.gms.common.internal.f_2 accountAccessor;
    public Set<Scope> scopes;
    public boolean serviceReady;
    public com.google.android.gms.common.internal.b_2 client;

    public abstract void reportFailure(ConnectionStatus status);
}
