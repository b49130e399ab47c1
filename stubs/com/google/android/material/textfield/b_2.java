// Stand-in for Material Components' DropdownMenuEndIconDelegate, a library internal this fragment reaches.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

public class b_2 {
    // dropdownPopupDirty
    public boolean i;
    public boolean endIconChecked;
    public long dropdownPopupActivatedAt = Long.MAX_VALUE;

    /** isDropdownPopupActive, as Material writes it: false only within 300 ms of the popup's activation. */
    public boolean i() {
        long elapsed = System.currentTimeMillis() - dropdownPopupActivatedAt;
        return elapsed < 0 || elapsed > 300;
    }

    /** showHideDropdown */
    public static void g(b_2 delegate, AutoCompleteTextView dropdown) {
        if (dropdown == null) {
            return;
        }
        if (!delegate.i) {
            delegate.endIconChecked = !delegate.endIconChecked;
            if (delegate.endIconChecked) {
                dropdown.requestFocus();
                dropdown.showDropDown();
            } else {
                dropdown.dismissDropDown();
            }
        } else {
            delegate.i = false;
        }
    }
}
