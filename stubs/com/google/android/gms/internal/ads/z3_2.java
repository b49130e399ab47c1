// Stand-in for a protobuf-lite message of the Mobile Ads SDK, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public final class z3_2 {
    public static void z(Object instance, u4_2 value) {
    }
}
