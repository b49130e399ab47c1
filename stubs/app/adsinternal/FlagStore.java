// Stand-in for the Mobile Ads SDK's flag values, a library internal this fragment reaches.
package app.adsinternal;

import java.util.HashMap;
import java.util.Map;

public final class FlagStore {
    public static final FlagStore instance = new FlagStore();
    public final Map<String, Long> values = new HashMap<>();

    public FlagStore() {
        values.put(AdFlags.adapterInitTimeout, 30L);
    }
}
