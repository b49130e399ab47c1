// Stand-in for the Mobile Ads SDK's session holder, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

public class zl {
    public di i;
    public TaskQueue f;

    public interface TaskQueue {
        void b(Runnable task);
    }
}
