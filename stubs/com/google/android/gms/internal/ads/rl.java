// Stand-in for the Mobile Ads SDK's JS engine holder, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class rl {
    public vi g;
}
