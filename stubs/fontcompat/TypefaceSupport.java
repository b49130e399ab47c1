// Stand-in for androidx.core's TypefaceCompat, a library internal this fragment reaches.
package fontcompat;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public final class TypefaceSupport {
    public static class FontCallbackWrapper extends FontsContractCompat.FontRequestCallback {
        public final ResourcesCompat.FontCallback callback;

        public FontCallbackWrapper(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }
    }
}
