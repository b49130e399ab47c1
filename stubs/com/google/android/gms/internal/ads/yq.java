// Stand-in for the Mobile Ads SDK's combined future, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class yq {
    public yq(jp futures, boolean allMustSucceed, Executor executor, Runnable task) {
    }
}
