// Stand-in for the Mobile Ads SDK's web view holder, a library internal this fragment reaches.
package app.adsinternal;

import android.webkit.WebView;

public class WebViewHolder {
    public WebView webView;
}
