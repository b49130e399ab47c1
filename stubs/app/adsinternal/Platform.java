// Stand-in for the Mobile Ads SDK's platform version, a library internal this fragment reaches.
package app.adsinternal;

import android.os.Build;

public final class Platform {
    public static int version = Build.VERSION.SDK_INT;
}
