// Stand-in for the Mobile Ads SDK's signal request, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class xe {
    public Object j;
}
