// Stand-in for the Mobile Ads SDK's mediation adapter wrapper, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import java.util.List;

import app.dynamic.WrappedObject;
import wrappers.ObjectHolder;

public abstract class vm {
    public Adapter a;

    public abstract boolean a();

    public abstract void b(boolean enabled);

    public interface Adapter {
        boolean zzx();

        void I0(WrappedObject<?> context, xk listener, List<String> adUnitIds);

        void q2(ObjectHolder<?> context);
    }
}
