// Stand-in for Play services' resolve account response, a library internal this fragment reaches.
package com.google.android.gms.common.internal;

import app.connection.ConnectionStatus;

public abstract class m_2 {
    public ConnectionStatus c;

    public abstract f_2 f();
}
