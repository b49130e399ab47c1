// Stand-in for a Mobile Ads SDK listener, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface g7 {
    void K2(g5_2 value);
}
