/*
 * Fetches settings from a server endpoint off the main thread and applies them on the main thread.
 * doInBackground posts settingsValues to the URL saved in preferences, or the configured default
 * URL, and does so only when the connectivity check passes; it returns the response text or null.
 * onPostExecute parses that text as a JSON array, hands the first object to the toolkit, passes
 * the whole array to the callback if there is one, and records when the update happened.
 */
package app.dialog;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jctools.tools.AppToolkit;

import zaltevan.flashalerts.R;

public class AppSettingsTask extends AsyncTask {

    public final AppToolkit appHelper;
    public final ContentValues settingsValues;
    public final Callback callback;

    public AppSettingsTask(AppToolkit appHelper, ContentValues settingsValues, Callback callback) {
        super();
        this.appHelper = appHelper;
        this.settingsValues = settingsValues;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // Stays null when there is no connection or the post throws, and onPostExecute then treats
        // it as nothing to apply.
        String s = null;

        try {
            if (appHelper.checkInternet(false, false, null, null, null)) {
                s = AppToolkit.post(appHelper, appHelper.prefs.getString(appHelper.context.getString(R.string.spPhpURL), appHelper.config.defaultPhpUrl), settingsValues, callback);
            }

        } catch (Exception e) {
            appHelper.trackEvent("JCTGetData", "Getting Application Data", "Fialed 0- " + e.getMessage());
        }
        return s;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        String string = (String) result;
        try {
            // Both a null result and the literal reply "no" skip parsing, so neither one changes
            // the last-update timestamp.
            if (string != null && !string.equals("no")) {
                Log.e("ccc", "onPostExcute 1");
                JSONArray array = new JSONArray(string);
                JSONObject jsonObject = array.getJSONObject(0);
                appHelper.handleJson(jsonObject);

                if (callback != null) {
                    Log.e("ccc", "onPostExcute requisted");
                    callback.onSettingsLoaded(array);
                } else
                    Log.e("ccc", "onPostExcute=null");

                // Written only after parsing and handling succeed, so an empty array or bad JSON
                // does not count as an update.
                appHelper.prefsEditor.putLong(appHelper.context.getString(R.string.spPhpLastUpdate), System.currentTimeMillis()).commit();
                Log.e("aaa", "load App Settings - end");
            } else {
                Log.e("aaa", "result= no-" + string);
            }
        } catch (JSONException e) {
            Log.e("aaa", "JCTools\ngetAppSettingsFromPHP\n onPostExecute\n " + e.toString());
        }

    }
}
