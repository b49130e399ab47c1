// Stand-in for the Mobile Ads SDK's map config listener, a library internal this fragment reaches.
package app.dispatch;

import java.util.Map;

public interface MapConfigListener {
    void onConfig(Map<String, String> values);
}
