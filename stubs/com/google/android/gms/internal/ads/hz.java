// Stand-in for the media player's internal message loop, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.adsinternal.MessageDeliveryException;

public final class hz {
    public static void I(kz message) throws MessageDeliveryException {
    }
}
