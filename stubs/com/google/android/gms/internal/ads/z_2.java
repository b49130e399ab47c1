// Stand-in for a Mobile Ads SDK internal, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class z_2 {
}
