// Stand-in for the Mobile Ads SDK's adapter start task, a library internal this fragment reaches.
package app.adsinternal;

import java.util.List;

public class AdapterStartTask implements Runnable {
    public final MediationInitializer initializer;
    public final AdapterPair adapter;
    public final AdapterInitListener listener;
    public final List<AdapterConfig> configs;
    public final String adapterName;

    public AdapterStartTask(MediationInitializer initializer, AdapterPair adapter, AdapterInitListener listener, List<AdapterConfig> configs, String adapterName) {
        this.initializer = initializer;
        this.adapter = adapter;
        this.listener = listener;
        this.configs = configs;
        this.adapterName = adapterName;
    }

    @Override
    public void run() {
    }
}
