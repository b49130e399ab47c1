// Stand-in for protobuf's byte string, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public abstract class hw {
    public abstract int f();

    public abstract boolean j();
}
