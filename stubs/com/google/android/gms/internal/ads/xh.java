// Stand-in for the Mobile Ads SDK's rewarded adapter initializer, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import app.adsinternal.AdapterException;
import app.adsinternal.AdapterPair;

public class xh {
    public Context a;
    public Config c;
    public AdapterSource d;

    public static class Config {
        public final AtomicReference<Object> b = new AtomicReference<>();
    }

    public interface AdapterSource {
        AdapterPair a(String className, JSONObject settings) throws AdapterException;
    }
}
