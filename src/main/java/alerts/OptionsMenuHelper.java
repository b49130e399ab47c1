package alerts;

import android.app.Activity;

/**
 * Helper for the main screen's options menu; holds the activity the menu belongs to.
 */
public class OptionsMenuHelper {
    /**
     * Fixed at construction, so the menu always refers to this one activity.
     */
    public final Activity activity;

    public OptionsMenuHelper(Activity activity) {
        this.activity = activity;
    }
}
