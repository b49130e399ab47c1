// Stand-in for androidx.core's TypefaceCompat, a library internal this fragment reaches.
package fontcompat;

import fonts.FontResources;
import typeface.FontResultHandler;

public final class TypefaceSupport {
    public static class FontCallbackWrapper implements FontResultHandler {
        public final FontResources.FontRequestCallback callback;

        public FontCallbackWrapper(FontResources.FontRequestCallback callback) {
            this.callback = callback;
        }
    }
}
