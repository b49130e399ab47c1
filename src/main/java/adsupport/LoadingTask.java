package adsupport;

import android.os.AsyncTask;

import fullscreen.ads.FullScreenAdManager;
import fullscreen.ads.LoadingArActivity;

/**
 * Waits in the background until the loading screen is up (at most maxWaitMs), then asks for the
 * ad from the main thread. The loading screen closes itself once the request is over; when it
 * never comes up, the request is released.
 */
public class LoadingTask extends AsyncTask<Boolean, Void, Boolean> {
    public static long maxWaitMs = 5000;
    public FullScreenAdManager manager;
    public int adType;

    public LoadingTask(FullScreenAdManager manager, int adType) {
        this.manager = manager;
        this.adType = adType;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        long end = System.currentTimeMillis() + maxWaitMs;
        while (!LoadingArActivity.active && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return LoadingArActivity.active;
    }

    @Override
    protected void onPostExecute(Boolean active) {
        if (active) {
            manager.showNextAd(0, adType);
        } else {
            manager.host.trackEvent("jca", "Show Full Screen Ad", "Loading screen not shown - type = " + adType);
            manager.resetShowState();
        }
    }
}
