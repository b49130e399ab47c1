// Stand-in for Material Components' TextInputLayout, a library internal this fragment reaches.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public EditText editText;
    public View.OnClickListener endIconOnClickListener;
    public Drawable endIconDrawable;
    public CharSequence endIconContentDescription;

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Returns a public field that nothing here sets. Material's TextInputLayout instead returns
     * the EditText that was added to it as a child.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setEndIconOnClickListener(View.OnClickListener listener) {
        endIconOnClickListener = listener;
    }

    public void setEndIconDrawable(Drawable drawable) {
        endIconDrawable = drawable;
    }

    public void setEndIconContentDescription(CharSequence description) {
        endIconContentDescription = description;
    }

    /** updateEditTextBackground */
    public void w() {
    }

    /** updateLabelState(animate, force) */
    public void y(boolean animate, boolean force) {
    }

    /** updateTextInputBoxState */
    public void F() {
    }
}
