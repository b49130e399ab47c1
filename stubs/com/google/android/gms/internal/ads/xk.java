// Stand-in for the Mobile Ads SDK's adapter init listener, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class xk {
}
