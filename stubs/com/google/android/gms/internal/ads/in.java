// Stand-in for the Mobile Ads SDK's event request, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class in {
    public Object a;
    public String b;
}
