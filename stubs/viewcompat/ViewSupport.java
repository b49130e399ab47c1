// Stand-in for ViewCompat's static transition-name map, a library internal this fragment reaches.
package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static WeakHashMap<View, String> viewNames;
}
