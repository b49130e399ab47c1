// Stand-in for Play services' sign-in coordinator, a library internal this fragment reaches.
package app.api;

import java.util.Set;

import com.google.android.gms.common.api.Scope;

public class SignInCoordinator {
    public Object callback;
    public Set<Scope> scopes;
    public Object client;
}
