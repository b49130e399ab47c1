// Stand-in for the Mobile Ads SDK's player listener, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public interface tg {
}
