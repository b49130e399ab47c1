package typeface;

import fontcompat.TypefaceSupport;
import fonts.FontResources;

public class FontLoadFailure implements Runnable {
    public final FontResultHandler callback;
    public final int reason;

    /**
     * adSession is not stored.
     */
    public FontLoadFailure(AdSession adSession, FontResultHandler callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        FontResultHandler fontResultHandler = this.callback;
        int i = this.reason;
        // Throws ClassCastException unless the callback is a FontCallbackWrapper. A null inner
        // callback drops the failure reason.
        FontResources.FontRequestCallback fontRequestCallback = ((TypefaceSupport.FontCallbackWrapper) fontResultHandler).callback;
        if (fontRequestCallback != null) {
            fontRequestCallback.onTypefaceFailed(i);
        }
    }
}
