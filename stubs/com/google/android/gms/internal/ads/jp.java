// Stand-in for the Mobile Ads SDK's immutable list, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.adsinternal.ReadOnlyIterator;

public class jp {
    public static final ReadOnlyIterator<Object> b = new ReadOnlyIterator<>();

    public static jp m(Iterable<?> elements) {
        return new jp();
    }
}
