package fullscreen.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import zaltevan.flashalerts.R;

/**
 * The countdown screen shown before a full screen ad. LoadingTask waits for active, counts down on
 * countdownText, then asks the manager for the ad; canShowAd sets adShowing. The screen closes
 * itself once the request is over (FullScreenAdManager.adBusy cleared by a dismissal or a failure).
 */
public class LoadingArActivity extends FragmentActivity {
    /**
     * Static, so LoadingTask can watch this screen without holding a reference to it.
     */
    public static boolean active = false;
    public static boolean adShowing = false;
    public static int countdownSeconds = 0;
    public static TextView countdownText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable closeWhenDone = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            if (!FullScreenAdManager.adBusy) finish();
            else handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        // countdownSeconds must be set before this screen opens. With 5, each "xx" in the text
        // becomes "5".
        text.setText(getString(R.string.loadingAdCount).replace("xx", "" + countdownSeconds));
        setContentView(text);
        // Static, so LoadingTask can update the countdown; onDestroy clears it only while it
        // belongs to this screen.
        countdownText = text;
        // Each new screen starts with no ad showing, even if an earlier screen left it set.
        adShowing = false;
        active = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here because finish clears it, and the screen can come back to the front.
        active = true;
        handler.removeCallbacks(closeWhenDone);
        handler.postDelayed(closeWhenDone, 1000);
    }

    @Override
    public void finish() {
        active = false;
        adShowing = false;
        handler.removeCallbacks(closeWhenDone);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        active = false;
        // The context check keeps an older screen's destroy from clearing a newer screen's text.
        if (countdownText != null && countdownText.getContext() == this) countdownText = null;
        handler.removeCallbacks(closeWhenDone);
        super.onDestroy();
    }
}
