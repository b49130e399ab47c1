package fullscreen.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the after-call ad. PreloadTask opens it and, once ready is set, shows the preloaded ad over
 * it. It closes itself once the full screen request is over (FullScreenAdManager.adBusy cleared by
 * a dismissal, a failure or a refused show).
 */
public class ArActivity extends FragmentActivity {
    /** True while this screen is up, so an after-call ad may be shown over it. */
    public static boolean ready = false;
    /**
     * Set on create; cleared on destroy only while it still points here.
     */
    public static ArActivity instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls once a second until the full screen request is over, then closes the screen.
     */
    private final Runnable closeWhenDone = new Runnable() {
        @Override
        public void run() {
            // A screen already closing needs no second finish and no further polls.
            if (isFinishing()) return;
            if (!FullScreenAdManager.adBusy) finish();
            else handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // A newer screen overwrites this, and onDestroy leaves that newer value alone.
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ready = true;
        // Removed before posting, so repeated resumes never leave two polls running.
        handler.removeCallbacks(closeWhenDone);
        handler.postDelayed(closeWhenDone, 1000);
    }

    @Override
    public void finish() {
        // Cleared before closing, so no after-call ad is shown over a screen that is going away.
        ready = false;
        handler.removeCallbacks(closeWhenDone);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        ready = false;
        handler.removeCallbacks(closeWhenDone);
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
