// Stand-in for a Mobile Ads SDK callback interface, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface fm {
}
