// Stand-in for the Mobile Ads SDK's context listener, a library internal this fragment reaches.
package app.dispatch;

import android.content.Context;

public interface ContextListener {
    void onContext(Context context);
}
