// Stand-in for the Mobile Ads SDK's gmsg registrar, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class wh {
}
