// Stand-in for the Mobile Ads SDK's config entry, a library internal this fragment reaches.
package app.dispatch;

import org.json.JSONObject;

public class ConfigEntry {
    public String key;
    public JSONObject value;
}
