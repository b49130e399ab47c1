package adsupport;

import android.os.AsyncTask;

import fullscreen.ads.FullScreenAdManager;
import fullscreen.ads.LoadingArActivity;

import zaltevan.flashalerts.R;

/**
 * Waits in the background until the loading screen is up (at most maxWaitMs), counts its countdown
 * down there, a second a step, then asks for the ad from the main thread. The loading screen closes
 * itself once the request is over; when it never comes up, the request is released.
 */
public class LoadingTask extends AsyncTask<Boolean, Integer, Boolean> {
    public static long maxWaitMs = 5000;
    public FullScreenAdManager manager;
    public int adType;

    public LoadingTask(FullScreenAdManager manager, int adType) {
        this.manager = manager;
        this.adType = adType;
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        // The wait is bounded: with maxWaitMs at 5000 and a 100 ms poll, the screen is checked
        // about 50 times before giving up.
        long end = System.currentTimeMillis() + maxWaitMs;
        while (!LoadingArActivity.active && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The countdown is lowered here, in the background, and publishProgress hands each value
        // to the main thread. A countdown of 3 shows 3, 2, 1 over about three seconds. The loop
        // also stops early if the loading screen closes.
        while (LoadingArActivity.active && LoadingArActivity.countdownSeconds > 0) {
            publishProgress(LoadingArActivity.countdownSeconds);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            LoadingArActivity.countdownSeconds--;
        }
        // An interrupt ends either loop early. The result is whether the loading screen is still
        // up at that point.
        return LoadingArActivity.active;
    }

    @Override
    protected void onProgressUpdate(Integer... seconds) {
        if (LoadingArActivity.countdownText != null)
            LoadingArActivity.countdownText.setText(manager.host.context.getString(R.string.loadingAdCount).replace("xx", "" + seconds[0]));
    }

    @Override
    protected void onPostExecute(Boolean active) {
        if (active) {
            // Attempt 0 starts again from the first network.
            manager.showNextAd(0, adType);
        } else {
            manager.host.trackEvent("jca", "Show Full Screen Ad", "Loading screen not shown - type = " + adType);
            manager.resetShowState();
        }
    }
}
