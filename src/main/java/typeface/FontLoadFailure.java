/*
 * Runnable that hands a stored failure reason to the ResourcesCompat.FontCallback held inside a
 * TypefaceSupport.FontCallbackWrapper; when that inner callback is null, run does nothing.
 */
package typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import fontcompat.TypefaceSupport;

public class FontLoadFailure implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final int reason;

    /**
     * worker is not stored.
     */
    public FontLoadFailure(FontRequestWorker worker, FontsContractCompat.FontRequestCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The callback passed to the constructor must be a FontCallbackWrapper, or this cast
        // throws ClassCastException.
        ResourcesCompat.FontCallback fontRequestCallback = ((TypefaceSupport.FontCallbackWrapper) callback).callback;
        if (fontRequestCallback != null) {
            fontRequestCallback.onFontRetrievalFailed(reason);
        }
    }
}
