// Stand-in for Play services' sign-in response, a library internal this fragment reaches.
package app.signin;

import app.connection.ConnectionStatus;

public class SignInResponse {
    public ConnectionStatus status;
    public com.google.android.gms.common.internal.m_2 accountResponse;
}
