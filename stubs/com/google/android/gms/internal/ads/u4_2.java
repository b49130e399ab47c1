// Stand-in for a protobuf-lite value of the Mobile Ads SDK, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class u4_2 {
}
