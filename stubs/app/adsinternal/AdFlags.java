// Stand-in for the Mobile Ads SDK's flag keys, a library internal this fragment reaches.
package app.adsinternal;

public final class AdFlags {
    public static final String adapterInitTimeout = "gads:adapter_initialization:timeout";
}
