/*
 * Works out and caches a status code for each minimum APK version a client asks for, and consults
 * the AvailabilityChecker only when the cache can't answer.
 */
package app.playservices;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.Objects;

public final class PlayServicesChecker {

    /**
     * Maps a minimum version to its resolved result; reads use -1 as the marker for a missing
     * entry.
     */
    public final SparseIntArray resultCache = new SparseIntArray();
    public apiavailability.AvailabilityChecker availability;

    public PlayServicesChecker(apiavailability.AvailabilityChecker pAvailabilityChecker) {
        Objects.requireNonNull(pAvailabilityChecker, "null reference");
        availability = pAvailabilityChecker;
    }

    public final int resolveStatusCode(Context pContext, api.Api.MessageIndicator pClient) {
        int higherVersionResult = 0;
        Objects.requireNonNull(pContext, "null reference");
        Objects.requireNonNull(pClient, "null reference");
        // Clients that don't need Play services get 0 at once, and nothing is cached for them.
        if (!pClient.requiresGooglePlayServices()) return 0;
        int minApkVersion = pClient.getMinApkVersion();
        int result = resultCache.get(minApkVersion, -1);
        if (result == -1) {
            // A newer version already known to be available settles the result
            int index = 0;
            while (true) {
                if (index >= resultCache.size()) {
                    higherVersionResult = -1;
                    break;
                }
                int keyAt = resultCache.keyAt(index);
                // Example: with 12000 cached as 0, a request for 11000 stops here, the result
                // stays 0, and resolveVersion is never called.
                if (keyAt > minApkVersion && resultCache.get(keyAt) == 0) {
                    break;
                }
                index++;
            }
            if (higherVersionResult == -1) {
                result = availability.resolveVersion(pContext, minApkVersion);
            } else {
                result = higherVersionResult;
            }
            // The result is stored either way, so the next request for the same version is
            // answered from the cache.
            resultCache.put(minApkVersion, result);
        }
        return result;
    }
}
