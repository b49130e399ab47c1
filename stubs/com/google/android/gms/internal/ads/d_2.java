// Stand-in for the Mobile Ads SDK's event queue, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class d_2 {
}
