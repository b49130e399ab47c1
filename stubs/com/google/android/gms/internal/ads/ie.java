// Stand-in for the Mobile Ads SDK's ad view event source, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class ie {
    public Object d;
}
