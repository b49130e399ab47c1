// Stand-in for the Mobile Ads SDK's adapter timeout task, a library internal this fragment reaches.
package app.adsinternal;

import com.google.android.gms.internal.ads.rg;

public class AdapterTimeoutTask implements Runnable {
    public final MediationInitializer initializer;
    public final Object lock;
    public final rg result;
    public final String adapterName;
    public final long startTime;

    public AdapterTimeoutTask(MediationInitializer initializer, Object lock, rg result, String adapterName, long startTime) {
        this.initializer = initializer;
        this.lock = lock;
        this.result = result;
        this.adapterName = adapterName;
        this.startTime = startTime;
    }

    @Override
    public void run() {
    }
}
