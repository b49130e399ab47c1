// Stand-in for the Mobile Ads SDK's listener dispatcher, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class vr {
    public Object c;
}
