/*
 * Shows a dialog whose body is a WebView page, with OK and Cancel buttons, and closes either
 * itself or its whole activity depending on mode. onCreate captures the hosting activity.
 * onCreateView inflates the layout, wires both buttons to onClick, attaches a WebDialogClient and
 * starts the first load, so loadPage depends on views set there. Each load appends a password from
 * preferences, the language and an app id to the page address.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import jctools.tools.AppToolkit;
import zaltevan.flashalerts.R;

public class WebMessageDialog extends DialogFragment implements View.OnClickListener {
    public String url;
    public String okUrl;
    public int retryCount = 0;
    public boolean loadFailed = false;
    public AppToolkit host;
    public int mode;
    public FragmentActivity activity;
    public View rootView;
    public WebView webView;
    public ProgressBar loadingBar;
    public Button okButton;
    public Button cancelButton;
    public String title;
    public String message;
    public int style;
    
    /**
     * Only stores arguments; the view fields stay null until onCreateView and activity until
     * onCreate, so loadPage and onClick must not run earlier.
     */
    public WebMessageDialog(AppToolkit host, String url, String title, String okUrl, String message, int mode, int style) {
        this.url = url;
        this.okUrl = okUrl;
        this.style = style;
        this.host = host;
        this.title = title;
        this.mode = mode;
        this.message = message;
    }

    /**
     * When host.checkInternet returns false the dialog closes and nothing loads. Otherwise the
     * progress bar replaces the WebView, which this method leaves hidden.
     */
    public final void loadPage(String url) {
        if (!host.checkInternet(true, false, null, null, null)) {
            super.dismiss();
            return;
        }
        if (this.url != null) {
            loadingBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            String language;
            try {
                // The configured locale yields a three-letter ISO code; if that throws, the
                // default locale's language, usually two letters, is sent instead.
                language = getResources().getConfiguration().locale.getISO3Language();
            } catch (Exception e) {
                language = Locale.getDefault().getLanguage();
            }
            // The first parameter is joined with '?' when url has no query yet and with '&'
            // otherwise: page becomes page?database_password=..., while page?a=1 becomes
            // page?a=1&database_password=.... Only the password, read with an empty default, is
            // URL-encoded.
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "database_password=" + Uri.encode(host.prefs.getString(host.context.getString(R.string.spDatabasePassword), "")) + "&language="+language+"&app_id=" + host.config.facebookAppId);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // In mode 3, cancelling by back press or outside touch finishes the activity; other modes
        // keep the default dismissal.
        if (mode == 3)
            activity.finish();
    }

    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.bMessageCancel) {
            if (mode == 3)
                activity.finish();
            else
                super.dismiss();
        } else if (button.getId() == R.id.bMessageOk) {
            // An okUrl of "no" is handled like a null one, so OK just closes.
            if (okUrl != null && !okUrl.equals("no")) {
                // An address on the vendor's own domain reloads this dialog's WebView with okUrl.
                if (okUrl.contains("vendor-site.example")) {
                    loadPage(okUrl);
                    host.trackEvent("JCTWebDialog", "Web Dialog Link", "Load on OK - Internal -" + okUrl);
                    // The internal page is shown in this dialog, so it stays open.
                    return;
                } else if (okUrl.contains("facebook.com/vendorpage")) {
                    try {
                        // getPackageInfo throws when the native app for this page is not
                        // installed, sending control to the catch, which opens okUrl with a plain
                        // VIEW intent; a failure to start the app-specific URI lands there too.
                        activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        Uri uri = Uri.parse("fb://page/100000000000000");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        host.trackEvent("JCTWebDialog", "Web Dialog Link", "Load on OK - facebook app");
                    } catch (Exception e) {
                        host.trackEvent("JCTWebDialog", "Web Dialog Link", "Load on OK -External -" + okUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(okUrl));
                        startActivity(intent);
                    }
                } else {
                    host.trackEvent("JCTWebDialog", "Web Dialog Link", "Load on OK -External -" + okUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(okUrl));
                    startActivity(intent);
                }
                // After an outside link, the dialog or activity closes right after the link is
                // started.
                if (mode == 3)
                    activity.finish();
                else
                    super.dismiss();
            } else {
                if (mode == 3)
                    activity.finish();
                else
                    super.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity returns a platform Activity, so this cast requires the host to be a
        // FragmentActivity and throws ClassCastException otherwise.
        activity = (FragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.web_dialog_fragment, container, false);
        okButton = rootView.findViewById(R.id.bMessageOk);
        okButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.bMessageCancel);
        cancelButton.setOnClickListener(this);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pbWedMessageLoading);
        webView = (WebView) rootView.findViewById(R.id.wvWebMessage);
        webView.setWebViewClient(new WebDialogClient(this));
        loadPage(url);
        // A textDirection resource equal to "3" puts the warning icon on the left; any other
        // value, such as "1", puts it on the right.
        int iconPosition = activity.getString(R.string.textDirection).equals("3")? Window.FEATURE_LEFT_ICON : Window.FEATURE_RIGHT_ICON;
        // requestWindowFeature must run before the dialog's content view is set, which the
        // fragment does only after onCreateView returns.
        getDialog().requestWindowFeature(iconPosition);
        getDialog().setFeatureDrawableResource(iconPosition, R.drawable.ic_warning);
        return rootView;
    }
}
