/*
 * Cancel listener that finishes the toolkit's current activity only when its tag is exactly
 * "Exit". Any other tag, a null tag or a missing activity leaves everything as it is.
 */
package app.dialog;

import android.content.DialogInterface;

import jctools.tools.AppToolkit;

public class CancelListener implements DialogInterface.OnCancelListener {
    public final String tag;
    public final AppToolkit appHelper;

    public CancelListener(AppToolkit appHelper, String tag) {
        this.appHelper = appHelper;
        this.tag = tag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (tag != null) {
            if (tag.equals("Exit")) {
                if (appHelper.activity != null)
                    appHelper.activity.finish();
            }
        }
    }


}
