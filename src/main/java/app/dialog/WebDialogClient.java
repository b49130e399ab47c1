/*
 * WebViewClient for WebMessageDialog that drives the dialog from page events. An error only sets
 * loadFailed. The next onPageFinished then loads the same URL again instead of showing the page,
 * until a retry limit is reached. A clean finish hides the loading bar, shows the page, picks the
 * buttons from the dialog's style, sets the title and logs the message. Link clicks never navigate
 * inside the web view, because every path returns true; the link is logged and, in most cases,
 * handed to an outside app.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebDialogClient extends WebViewClient {
    public final WebMessageDialog dialog;

    public WebDialogClient(WebMessageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After an error sets loadFailed, each finished page increments retryCount and loads again.
        // Once retryCount reaches 6, the dialog is dismissed.
        if (dialog.loadFailed) {
            // If retryCount starts at zero, counts 0 through 5 each trigger another load, so six
            // reloads run before the next finish dismisses the dialog.
            if (dialog.retryCount >= 6)
                dialog.dismiss();
            else {
                dialog.retryCount++;
                dialog.loadPage(url);

            }
            return;
        }
        // A page that finishes after the host activity is gone or closing must not touch the
        // dialog's views.
        if (dialog.activity == null || dialog.activity.isFinishing())
            return;

        super.onPageFinished(view, dialog.url);

        dialog.loadingBar.setVisibility(View.GONE);
        dialog.webView.setVisibility(View.VISIBLE);
        // A style outside 1 to 4 leaves both buttons as they were.
        switch (dialog.style) {
            case 1:
                dialog.okButton.setVisibility(View.VISIBLE);
                dialog.cancelButton.setVisibility(View.GONE);
                break;
            case 2:
                dialog.okButton.setVisibility(View.GONE);
                dialog.cancelButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                dialog.okButton.setVisibility(View.VISIBLE);
                dialog.cancelButton.setVisibility(View.VISIBLE);
                break;
            case 4: //No Buttons
                dialog.okButton.setVisibility(View.GONE);
                dialog.cancelButton.setVisibility(View.GONE);
                break;
        }

        // getDialog can return null when the fragment is not showing as a dialog, so it is checked
        // separately from the title.
        if (dialog.title != null)
            if (dialog.getDialog() != null)
                dialog.getDialog().setTitle(dialog.title);
        dialog.host.trackEvent("JCTWebDialog", "Web Dialog Shown", dialog.message);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        dialog.loadFailed = true;
        dialog.host.trackEvent("JCTWebDialog", "Web Dialog Error", "Loading Error - " + dialog.retryCount);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links to this host are only logged. Returning true keeps the web view from following
        // them, and nothing else is opened.
        if (url.contains("appmaker.example")) {
            super.shouldOverrideUrlLoading(view, url);
            dialog.host.trackEvent("JCTWebDialog", "Web Dialog Link", "Internal -" + url);
            return true;
        } else if (url.contains("facebook.com/appmaker")) {
            try {
                // Throws when the package is not installed, and execution then drops through to
                // the generic browser path below.
                dialog.activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                dialog.host.trackEvent("JCTWebDialog", "Web Dialog Link", "facebook app");
                return true;
            } catch (Exception ignored) {
            }
        }

        dialog.host.trackEvent("JCTWebDialog", "Web Dialog Link", "External -" + url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        // Started from the dialog fragment rather than from its activity field.
        dialog.startActivity(browserIntent);

        return true;
    }

}
