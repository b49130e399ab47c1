// Stand-in for the Mobile Ads SDK's config listener registry, a library internal this fragment reaches.
package app.dispatch;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {
    public final Map<String, JsonConfigListener> jsonListeners = new HashMap<>();
    public final Map<String, MapConfigListener> mapListeners = new HashMap<>();
}
