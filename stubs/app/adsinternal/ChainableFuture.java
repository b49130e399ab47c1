// Stand-in for the Mobile Ads SDK's listenable future, a library internal this fragment reaches.
package app.adsinternal;

import java.util.concurrent.Executor;

public interface ChainableFuture {
    void zze(Runnable listener, Executor executor);
}
