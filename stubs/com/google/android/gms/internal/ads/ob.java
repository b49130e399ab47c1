// Stand-in for the Mobile Ads SDK's web view wrapper, a library internal this fragment reaches.
package com.google.android.gms.internal.ads;

import android.webkit.WebView;

public class ob {
    public WebView a;
}
