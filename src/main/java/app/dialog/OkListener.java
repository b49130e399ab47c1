/*
 * Positive-button handler that can open a URL in a viewing app and can finish an activity; each
 * step happens only if it is set up.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import jctools.tools.AppToolkit;

public class OkListener implements DialogInterface.OnClickListener {
    public final AppToolkit appHelper;
    public final String url;
    public final FragmentActivity activity;
    public final boolean finishOnClick;

    public OkListener(AppToolkit appHelper, String url, FragmentActivity activity, boolean finishOnClick) {
        this.appHelper = appHelper;
        this.url = url;
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // If no viewer can be started, the error is swallowed so the finish step below still runs.
        if (url != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
        // Prefers the toolkit's activity and falls back to the one passed in. If both are null,
        // nothing is finished.
        if (finishOnClick) {
            if (appHelper.activity != null)
                appHelper.activity.finish();
            else if (activity != null)
                activity.finish();
        }
    }
}
