// Stand-in for the Mobile Ads SDK's adapter initializer, a library internal this fragment reaches.
package app.dispatch;

import android.content.Context;

public interface AdapterInitializer {
    void initialize(boolean enabled, Context context, InitializationListener listener) throws AdapterException;
}
