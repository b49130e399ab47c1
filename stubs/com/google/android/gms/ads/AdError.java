// Stand-in for the Google Mobile Ads SDK (AdMob), written for this project from its callers; no registry serves it.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    /** The error in the form handed across the SDK's remote callbacks. */
    public Object zza() { return this; }

    /**
     * The SDK returns JSON here, not this plain form.
     */
    @Override
    public String toString() { return code + ": " + message; }
}
