// Stand-in for the Mobile Ads SDK's initialization status, a library internal this fragment reaches.
package com.google.android.gms.ads.initialization;

/**
 * Empty; the SDK's version maps adapters to their status.
 */
public interface InitializationStatus {
}
