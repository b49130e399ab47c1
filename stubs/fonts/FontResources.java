// Stand-in for androidx.core's ResourcesCompat, a library internal this fragment reaches.
package fonts;

import android.graphics.Typeface;

public final class FontResources {
    public abstract static class FontRequestCallback {
        public abstract void onTypefaceLoaded(Typeface typeface);

        public abstract void onTypefaceFailed(int reason);
    }
}
