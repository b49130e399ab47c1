// Stand-in for the Mobile Ads SDK's global state, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class lg {
    public Context e_4;
    public Object f;
    public final Settings settings = new Settings();

    public void e(Throwable error, String where) {
    }

    public Settings f() {
        return settings;
    }

    public static class Settings {
        public final AppSettings appSettings = new AppSettings();

        public AppSettings zzn() {
            return appSettings;
        }
    }

    public static class AppSettings {
        public final Map<String, yb> c = new HashMap<>();
    }
}
