// Stand-in for a Mobile Ads SDK event type, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class jn {
}
