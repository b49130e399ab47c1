// Stand-in for the Mobile Ads SDK's JS engine, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface vi {
    void a();
}
