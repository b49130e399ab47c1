/*
 * Dialog that blocks use of the app until a connection is available. onCreateView inflates the
 * layout, wires the check button, sets the title and warning icon, and raises the shared isVisible
 * flag. Pressing the button rechecks connectivity and dismisses the dialog only on success.
 * Cancelling also rechecks, and finishes the activity if the device is still offline. In both
 * paths the listener is told the dialog's tag when both the tag and the listener are set.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import jctools.tools.AppToolkit;

import zaltevan.flashalerts.R;

public class NoInternetDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so it reflects whichever instance last showed itself, was cancelled or passed its
     * check. It is cleared on cancel and on a successful check.
     */
    public static boolean isVisible;
    public View rootView;
    public AppToolkit appHelper;
    public FragmentActivity activity;
    public Callback listener;

public NoInternetDialog(AppToolkit appHelper, FragmentActivity activity, Callback listener) {
        super();
        this.listener = listener;
        this.appHelper = appHelper;
        this.activity = activity;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isVisible = false;
        // Cancelling while still offline closes the host activity, but the tag is still reported
        // to the listener afterwards.
        if (!appHelper.checkInternet(false, false, null, getTag(), listener))
            activity.finish();
        if (getTag() != null && listener != null)
            listener.onTagHandled(getTag());
    }

    @Override
    public void onClick(View view) {

        // When the check fails the dialog stays open so the user can try again.
        if (appHelper.checkInternet(true, false, null, getTag(), listener)) {
            if (getTag() != null && listener != null)
                listener.onTagHandled(getTag());
            this.isVisible = false;
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.no_internet_fragment, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        Button bCheckInternet = (Button) rootView.findViewById(R.id.bCheckInternet);
        bCheckInternet.setOnClickListener(this);
        getDialog().setTitle(R.string.internetRequired);
        this.isVisible = true;
        // When the textDirection resource is "5", the icon goes on the right.
        int iconPosition = Window.FEATURE_LEFT_ICON;
        String textDirecttion = getString(R.string.textDirection);
        if (textDirecttion.equals("5"))
            iconPosition = Window.FEATURE_RIGHT_ICON;

        // The same feature constant goes to both calls, so the icon is placed on the side that was
        // requested.
        getDialog().requestWindowFeature(iconPosition);
        getDialog().setFeatureDrawableResource(iconPosition, R.drawable.ic_warning);

        return rootView;
    }

}
