/*
 * Touch listener that runs on each finger lift. It sets the delegate's i field to false when its
 * i() check returns true, then calls the static g with the delegate and the dropdown. It returns
 * false, so the event still reaches the view.
 */
package app.textfield;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.b_2;

public class DropdownTouchListener implements View.OnTouchListener {
    public final b_2 endIconDelegate;
    public final AutoCompleteTextView dropdown;

    public DropdownTouchListener(b_2 endIconDelegate, AutoCompleteTextView dropdown) {
        this.endIconDelegate = endIconDelegate;
        this.dropdown = dropdown;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (endIconDelegate.i()) {
                endIconDelegate.i = false;
            }
            b_2.g(endIconDelegate, dropdown);
        }
        return false;
    }

}
