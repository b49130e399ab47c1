// Stand-in for the Mobile Ads SDK's immutable list, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class jp {
    public static jp m(Iterable<?> elements) {
        return new jp();
    }
}
