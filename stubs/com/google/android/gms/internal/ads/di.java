// Stand-in for the Mobile Ads SDK's session, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public abstract class di {
    public jh i;

    public abstract void a();

    public abstract void b();
}
