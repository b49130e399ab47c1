package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies one JSON field into the preferences, under the resource's key.
 */
public class JsonPrefsUtil {
    public static void putFromJson(Context context, int keyId, JSONObject jObject, SharedPreferences.Editor editor, String field) throws JSONException {
        // getString throws JSONException when the field is missing, and then nothing is put. The
        // caller must still commit or apply the editor.
        editor.putString(context.getString(keyId), jObject.getString(field));
    }
}
