// Stand-in for Play services' base client, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

import java.util.Set;

import com.google.android.gms.common.api.Scope;

public abstract class b_2 {
    public abstract void getRemoteService(f_2 accountAccessor, Set<Scope> scopes);

    public abstract void disconnect();
}
