package typeface;

import android.graphics.Typeface;

import fontcompat.TypefaceSupport;
import fonts.FontResources;

public class FontLoadSuccess implements Runnable {
    public final FontResultHandler callback;
    public final Typeface typeface;

    /**
     * adSession is not stored.
     */
    public FontLoadSuccess(AdSession adSession, FontResultHandler callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        FontResultHandler fontResultHandler = this.callback;
        Typeface typeface = this.typeface;
        // The callback must be a TypefaceSupport.FontCallbackWrapper or this cast throws. A null
        // inner callback means the typeface is silently dropped.
        FontResources.FontRequestCallback fontRequestCallback = ((TypefaceSupport.FontCallbackWrapper) fontResultHandler).callback;
        if (fontRequestCallback != null) {
            fontRequestCallback.onTypefaceLoaded(typeface);
        }
    }
}
