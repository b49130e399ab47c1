// Stand-in for the Mobile Ads SDK's adapter settings, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class xb {
    public String g;
    public List<String> a = new ArrayList<>();
}
