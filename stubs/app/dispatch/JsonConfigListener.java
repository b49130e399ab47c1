// Stand-in for the Mobile Ads SDK's JSON config listener, a library internal this fragment reaches.
package app.dispatch;

import org.json.JSONObject;

public interface JsonConfigListener {
    void onConfig(JSONObject value);
}
