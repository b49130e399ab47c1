// Stand-in for the Mobile Ads SDK's listener notification, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface ri {
    void deliver(Object listener);
}
