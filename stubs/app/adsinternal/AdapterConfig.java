// Stand-in for the Mobile Ads SDK's mediation adapter configuration, a library internal this fragment reaches.
package app.adsinternal;

import android.os.Bundle;

public class AdapterConfig {
    public final String format;
    public final Bundle data;

    public AdapterConfig(String format, Bundle data) {
        this.format = format;
        this.data = data;
    }
}
