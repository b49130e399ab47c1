/*
 * Activity that AppToolkit.showPendingMessage launches when no live activity can host a pending
 * message; it shows that message and finishes at once when none is pending.
 */
package jctools.tools;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class TransparentActivity extends FragmentActivity {
    public static boolean visible = false;



    @Override
    public void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        visible = true;
        AppToolkit.instance.activity = this;
        if (!AppToolkit.instance.showPendingMessage(this, true)) {
            finish();
        }

    }


    @Override
    public void finish() {
        super.finish();
        visible = false;
    }


}
