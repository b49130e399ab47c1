package adsupport;

import android.content.Intent;
import android.os.AsyncTask;

import fullscreen.ads.ArActivity;
import fullscreen.ads.FullScreenAdManager;

/**
 * Opens ArActivity, the host of the after-call ad, waits in the background until it is ready (at
 * most maxWaitMs), then shows the ad over it from the main thread. When it never gets ready, the
 * request is released.
 */
public class PreloadTask extends AsyncTask<Boolean, Void, Boolean> {
    public static long maxWaitMs = 5000;
    public FullScreenAdManager manager;
    public int attempt, adType;

    public PreloadTask(FullScreenAdManager manager, int attempt, int adType) {
        this.manager = manager;
        this.attempt = attempt;
        this.adType = adType;
    }

    @Override
    protected void onPreExecute() {
        // If ArActivity already reports ready, it is not started a second time.
        if (ArActivity.ready) return;
        Intent intent = new Intent(manager.host.context, ArActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, and host.context may be such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.host.context.startActivity(intent);
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        long end = System.currentTimeMillis() + maxWaitMs;
        while (!ArActivity.ready && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return ArActivity.ready;
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        // Ready alone is not enough, because showing the ad needs the activity object as well.
        if (ready && ArActivity.instance != null) {
            // The ad is shown over the after-call screen.
            manager.activity = ArActivity.instance;
            // The attempt it was given is kept, so a retry goes on with the network order.
            manager.showNextAd(attempt, adType);
        } else {
            manager.host.trackEvent("jca", "Show Full Screen Ad", "Preload screen not ready - type = " + adType);
            manager.resetShowState();
        }
    }
}
