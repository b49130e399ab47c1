/*
 * Process-wide holder of a ServiceOptions value, created lazily under the class lock; options
 * starts null, and DEFAULT_OPTIONS is an all-zero, all-false ServiceOptions.
 */
package app.playservices;

import androidx.annotation.RecentlyNonNull;

public final class ClientSettings {

    public static final ServiceOptions DEFAULT_OPTIONS = new ServiceOptions(0, false, false, 0, 0);
    public static ClientSettings instance;
    public ServiceOptions options;

    public static synchronized @RecentlyNonNull
    ClientSettings getInstance() {
        if (instance == null) {
            instance = new ClientSettings();
        }
        return instance;
    }
}
