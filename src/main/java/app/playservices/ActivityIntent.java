package app.playservices;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds what is needed to start an activity for a result later.
 */
public final class ActivityIntent extends PendingRequest {

    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public ActivityIntent(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
