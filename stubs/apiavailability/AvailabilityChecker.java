// Stand-in for Play services' GoogleApiAvailabilityLight, a library internal this fragment reaches.
package apiavailability;

import android.content.Context;

public interface AvailabilityChecker {
    int resolveVersion(Context context, int minApkVersion);
}
