// Stand-in for the Mobile Ads SDK's ad unit settings, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class yb {
    public List<xb> a = new ArrayList<>();
}
