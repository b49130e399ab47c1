// Stand-in for the Mobile Ads SDK's request task source, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import app.dispatch.RequestParams;
import app.dispatch.RequestTask;

public interface lm {
    RequestTask b(RequestParams params);
}
