// Stand-in for the Mobile Ads SDK's player error listener, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public abstract class ug implements tg {
    public abstract void h(String what, String message);
}
