// Stand-in for the Mobile Ads SDK's signal source, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class th {
    public Object d;
}
