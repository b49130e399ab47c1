// Stand-in for the Mobile Ads SDK's pending result registry, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class vf {
    public static final Set<Object> l = Collections.synchronizedSet(new HashSet<>());
}
