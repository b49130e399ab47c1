// Stand-in for Material Components' MaterialResources, a library internal this fragment reaches.
package resources;

import android.content.Context;

public final class ResourceUtils {
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }
}
