/*
 * Receives the loaded settings array, and is told when a tagged dialog has been handled.
 */
package app.dialog;

import org.json.JSONArray;

public interface Callback {
    public void onSettingsLoaded(JSONArray jsonArray);
    public void onTagHandled(String tag);
}
