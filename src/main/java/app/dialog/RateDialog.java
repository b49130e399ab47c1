/*
 * Two-step rating dialog. The user first picks stars. A rating of 1 to 3 is stored and the dialog
 * closes. A rating of 4 or 5 is stored, the stars are hidden, and the text changes to an
 * invitation to rate in the store. A second press of the rate button, with the bar now gone, opens
 * the store link saved in preferences or the configured default. When that activity returns, the
 * dialog closes with a thanks toast. Every outcome, including cancel, is reported through
 * trackEvent.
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
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import jctools.tools.AppToolkit;
import toolkit.AppConfig;

import zaltevan.flashalerts.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    public FragmentActivity activity;
    public AppToolkit appHelper;
    public AppConfig appInfo;
    public View rootView;
    public RatingBar ratingBar;
    public TextView messageView;
    public TextView titleView;

    public RateDialog(AppToolkit appHelper, FragmentActivity activity, AppConfig appInfo) {
        super();
        this.appHelper = appHelper;
        // Runs in the constructor, so applyLanguage happens before onCreateView loads the layout
        // and strings.
        appHelper.applyLanguage(null);
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appHelper.trackEvent("JCTRate", "Rate", "Rated - Google");
        Toast.makeText(activity, getString(R.string.rateDone), Toast.LENGTH_LONG).show();
        dismiss();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(activity, R.string.noRate, Toast.LENGTH_SHORT).show();
        appHelper.trackEvent("JCTRate", "Rate", "Rated - canceld ");
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing against fresh lookups in rootView, so onCreateView
        // must have set rootView first.
        if (v.equals(rootView.findViewById(R.id.bCancel))) {
            appHelper.trackEvent("JCTRate", "Rate", "Rated - canceld ");
            dismiss();
        } else if (v.equals(rootView.findViewById(R.id.bRate))) {

            // Without a connection the press does nothing more, and no rating is stored.
            if (!appHelper.checkInternet(false, true, null, "", null))
                return;
            // The cast through int truncates fractions, so 4.5 becomes 4.0 and 3.5 becomes 3.0,
            // which lands in the low-rating branch.
            float rated = (int) ratingBar.getRating();
            // Zero stars, or anything below 1 after truncation, only shows the no-rating toast and
            // leaves the dialog open.
            if (rated < 1) {
                Toast.makeText(activity, R.string.noRate, Toast.LENGTH_SHORT).show();
                return;
            }
            // The rating bar's visibility marks the step. VISIBLE means the first step; GONE means
            // the store prompt is showing.
            if (ratingBar.getVisibility() == View.VISIBLE && rated > 3) {
                ratingBar.setVisibility(View.GONE);
                titleView.setText(R.string.rateTitelShare);
                messageView.setText(R.string.rateOnGoogle);
                appHelper.prefsEditor.putInt(getString(R.string.spRate), (int) rated).commit();
                appHelper.trackEvent("JCTRate", "Rate", "Rated - Internal - " + rated);
            } else if (ratingBar.getVisibility() == View.GONE) {
                try {
                    // Uses request code 1.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appHelper.prefs.getString(getString(R.string.spApplink), appInfo.defaultAppLink)));
                    startActivityForResult(browserIntent, 1);
                } catch (Exception e) {
                    // If no app can open the link, the dialog simply closes.
                    dismiss();
                }
            } else {

                appHelper.trackEvent("JCTRate", "Rate", "Rated - Internal - " + rated);
                Toast.makeText(activity, getString(R.string.rateDone), Toast.LENGTH_LONG).show();
                appHelper.prefsEditor.putInt(getString(R.string.spRate), (int) rated).commit();
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rate_dialog_fragment, container, false);
        Button button = (Button) rootView.findViewById(R.id.bRate);
        button.setOnClickListener(this);
        button = (Button) rootView.findViewById(R.id.bCancel);
        button.setOnClickListener(this);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rbApp);
        messageView = (TextView) rootView.findViewById(R.id.tvRateMessage);
        titleView = (TextView) rootView.findViewById(R.id.tvRateTitel);

        getDialog().setTitle(R.string.rateTitel);
        int iconPosition = Window.FEATURE_LEFT_ICON;
        String textDirecttion = activity.getString(R.string.textDirection);
        if (textDirecttion.equals("5"))
            iconPosition = Window.FEATURE_RIGHT_ICON;

        getDialog().requestWindowFeature(iconPosition);
        getDialog().setFeatureDrawableResource(iconPosition, R.drawable.ic_warning);

        return rootView;

    }


}
