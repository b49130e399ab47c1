// Stand-in for the Mobile Ads SDK's adapter initialization listener, a library internal this fragment reaches.
package app.adsinternal;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.rg;

public class AdapterInitListener {
    public final MediationInitializer initializer;
    public final Object lock;
    public final String adapterName;
    public final long startTime;
    public final rg result;

    public AdapterInitListener(MediationInitializer initializer, Object lock, String adapterName, long startTime, rg result) {
        this.initializer = initializer;
        this.lock = lock;
        this.adapterName = adapterName;
        this.startTime = startTime;
        this.result = result;
    }

    public void onFailure(String message) throws RemoteException {
    }
}
