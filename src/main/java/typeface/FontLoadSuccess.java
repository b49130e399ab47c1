/*
 * Runnable that hands a loaded Typeface to the ResourcesCompat.FontCallback held inside a
 * TypefaceSupport.FontCallbackWrapper; when that inner callback is null, run does nothing and the
 * typeface goes unused.
 */
package typeface;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import fontcompat.TypefaceSupport;

public class FontLoadSuccess implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final Typeface typeface;

    /**
     * worker is not stored.
     */
    public FontLoadSuccess(FontRequestWorker worker, FontsContractCompat.FontRequestCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The callback passed to the constructor must be a FontCallbackWrapper, or this cast
        // throws ClassCastException.
        ResourcesCompat.FontCallback fontRequestCallback = ((TypefaceSupport.FontCallbackWrapper) callback).callback;
        if (fontRequestCallback != null) {
            fontRequestCallback.onFontRetrieved(typeface);
        }
    }
}
