/*
 * Manages the caption row below a text input layout, which holds the error text, the helper text
 * and any extra indicator views. Views of type 0 or 1 share an overlapping frame inside a
 * horizontal row; other types sit beside that frame. A counter hides the row when the last view is
 * removed. Caption states are 0 for none, 1 for error and 2 for helper. captionDisplayed is what
 * is on screen, and captionToShow is the target. updateCaptionVisibility moves from one to the
 * other, fading and sliding when animating, and then calls three layout methods.
 */
package app.textfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import animation.Interpolators;
import animators.AnimatorSetHelper;
import resources.ResourceUtils;

import zaltevan.flashalerts.R;

public final class IndicatorViewController {
    public final Context context;
    public final TextInputLayout textInputLayout;
    /**
     * Slide distance for an incoming caption, read once from resources as whole pixels.
     */
    public final float captionTranslationY;
    public LinearLayout indicatorArea;
    /**
     * Count of views added through addCaptionView, reduced on each removal. The row is hidden when
     * it reaches zero.
     */
    public int indicatorsAdded;
    public FrameLayout captionArea;
    public Animator captionAnimator;
    /**
     * Set only when a transition finishes: at animation end, or at once when not animating. During
     * an animation it still holds the old state.
     */
    public int captionDisplayed;
    /**
     * Target state, passed as captionStateTo by refreshCaptionState and checked by
     * isErrorDisplayed.
     */
    public int captionToShow;
    public CharSequence errorText;
    public boolean errorEnabled;
    public TextView errorView;
    public CharSequence errorContentDescription;
    public int errorTextAppearance;
    public ColorStateList errorTextColor;
    public CharSequence helperText;
    public boolean helperTextEnabled;
    public TextView helperTextView;
    public int helperTextAppearance;
    public ColorStateList helperTextColor;
    public Typeface typeface;

    public IndicatorViewController(TextInputLayout inputLayout) {
        this.context = inputLayout.getContext();
        this.textInputLayout = inputLayout;
        this.captionTranslationY = this.context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
    }

    /**
     * Does nothing when both states match. When animating, a new AnimatorSet replaces
     * captionAnimator; the outgoing caption fades out while the incoming one fades in and slides
     * from -captionTranslationY to 0. The incoming view is shown at the start and the outgoing
     * view hidden at the end. Otherwise the change is applied at once. In both paths an outgoing
     * error caption has its text cleared.
     */
    public final void updateCaptionVisibility(final int captionStateFrom, final int captionStateTo, boolean animate) {
        if (captionStateFrom != captionStateTo) {
            if (animate) {
                AnimatorSet animatorSet = new AnimatorSet();
                this.captionAnimator = animatorSet;
                ArrayList<Animator> arrayList = new ArrayList<>();
                // Helper first, then error. Each call adds animators only for a view that exists,
                // is enabled and takes part in this transition.
                addCaptionAnimators(arrayList, this.helperTextEnabled, this.helperTextView, 2, captionStateFrom, captionStateTo);
                addCaptionAnimators(arrayList, this.errorEnabled, this.errorView, 1, captionStateFrom, captionStateTo);
                AnimatorSetHelper.playTogether(animatorSet, arrayList);
                final TextView fromView = getCaptionView(captionStateFrom);
                final TextView toView = getCaptionView(captionStateTo);
                AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // In the animated path this is the only place captionDisplayed changes.
                        IndicatorViewController.this.captionDisplayed = captionStateTo;
                        IndicatorViewController.this.captionAnimator = null;
                        if (fromView != null) {
                            // The view keeps its place in the overlapping caption frame.
                            fromView.setVisibility(View.INVISIBLE);
                            if (captionStateFrom == 1 && IndicatorViewController.this.errorView != null) {
                                IndicatorViewController.this.errorView.setText(null);
                            }
                        }
                        if (toView != null) {
                            // Resets the incoming view here, because an Animator also calls
                            // onAnimationEnd after a cancel, so a view stopped part way does not
                            // stay shifted or faded.
                            toView.setTranslationY(0.0f);
                            toView.setAlpha(1.0f);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (toView != null) {
                            toView.setVisibility(View.VISIBLE);
                        }
                    }
                };
                animatorSet.addListener(animatorListenerAdapter);
                animatorSet.start();
            } else {
                // State 0 has no view, so each side is looked up only when its state is nonzero.
                if (captionStateTo != 0) {
                    TextView toView = getCaptionView(captionStateTo);
                    if (toView != null) {
                        toView.setVisibility(View.VISIBLE);
                        toView.setAlpha(1.0f);
                    }
                }
                if (captionStateFrom != 0) {
                    TextView fromView = getCaptionView(captionStateFrom);
                    if (fromView != null) {
                        fromView.setVisibility(View.INVISIBLE);
                        if (captionStateFrom == 1) {
                            fromView.setText(null);
                        }
                    }
                }
                this.captionDisplayed = captionStateTo;
            }
            // In the animated path these run right after the animation starts, so the layout still
            // sees the old captionDisplayed.
            this.textInputLayout.w();
            this.textInputLayout.y(animate, false);
            this.textInputLayout.F();
        }
    }

    /**
     * Builds the row on first use: a horizontal LinearLayout added to the input layout, holding a
     * FrameLayout with weight 1 that takes the remaining width. Padding is applied now only if the
     * edit text already exists.
     */
    public void addCaptionView(TextView textView, int index) {
        int inCaptionArea;
        if (this.indicatorArea == null && this.captionArea == null) {
            LinearLayout linearLayout = new LinearLayout(this.context);
            this.indicatorArea = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.textInputLayout.addView(this.indicatorArea, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.captionArea = new FrameLayout(this.context);
            this.indicatorArea.addView(this.captionArea, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            if (this.textInputLayout.getEditText() != null) {
                updateCaptionPadding();
            }
        }
        // For example, index 1 gives 1 and the view goes into the shared frame, while index 2
        // gives 0 and the view is appended to the row at its natural size.
        if (index == 0 || index == 1) {
            inCaptionArea = 1;
        } else {
            inCaptionArea = 0;
        }
        if (inCaptionArea != 0) {
            this.captionArea.setVisibility(View.VISIBLE);
            this.captionArea.addView(textView);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.indicatorArea.addView(textView, layoutParams);
        }
        this.indicatorArea.setVisibility(View.VISIBLE);
        this.indicatorsAdded++;
    }

    /**
     * Lines the row up with the edit text's start and end padding, or uses fixed dimensions when
     * ResourceUtils reports a large font scale. The bottom padding is always 0.
     */
    public void updateCaptionPadding() {
        if (this.indicatorArea != null && this.textInputLayout.getEditText() != null) {
            EditText editText = this.textInputLayout.getEditText();
            boolean largeFontScale = ResourceUtils.isLargeFontScale(this.context);
            this.indicatorArea.setPaddingRelative(pickPadding(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingStart()), pickPadding(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_top, this.context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top)), pickPadding(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingEnd()), 0);
        }
    }

    /**
     * Cancelling still triggers the listener's onAnimationEnd, so the target state is committed
     * and the views are reset.
     */
    public void cancelCaptionAnimator() {
        Animator animator = this.captionAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Adds a 167 ms fade when the view is the outgoing or the incoming caption: to alpha 1 if
     * incoming, to 0 if outgoing. Only the incoming view also gets a 217 ms slide from
     * -captionTranslationY to 0. A null or disabled view adds nothing. For example, going from 2
     * to 1 with both enabled, the helper gets a fade out and the error gets a fade in plus a
     * slide.
     */
    public final void addCaptionAnimators(List<Animator> animators, boolean captionEnabled, TextView view, int captionState, int captionStateFrom, int captionStateTo) {
        if (view != null && captionEnabled) {
            if (captionStateTo == captionState || captionStateFrom == captionState) {
                boolean visible = true;
                if (captionStateTo != captionState) {
                    visible = false;
                }
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{visible ? 1.0f : 0.0f});
                alphaAnimator.setDuration(167);
                alphaAnimator.setInterpolator(Interpolators.FADE);
                animators.add(alphaAnimator);
                if (captionStateTo == captionState) {
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{-this.captionTranslationY, 0.0f});
                    translationAnimator.setDuration(217);
                    translationAnimator.setInterpolator(Interpolators.SLIDE);
                    animators.add(translationAnimator);
                }
            }
        }
    }

    /**
     * True only when the target is error and the error view has non-empty text. It does not check
     * captionDisplayed, so it can be true in the middle of an animation.
     */
    public boolean isErrorDisplayed() {
        return this.captionToShow == 1 && this.errorView != null && !TextUtils.isEmpty(this.errorText);
    }

    // State 1 is the error caption, state 2 the helper text caption.
    public final TextView getCaptionView(int indicatorState) {
        if (indicatorState == 1) {
            return this.errorView;
        }
        if (indicatorState != 2) {
            return null;
        }
        return this.helperTextView;
    }

    /**
     * Returns -1 when there is no error view.
     */
    public int getErrorViewTextColor() {
        TextView textView = this.errorView;
        if (textView != null) {
            return textView.getCurrentTextColor();
        }
        return -1;
    }

    /**
     * With a large font scale, defaultPadding is ignored and the given dimension is read instead;
     * otherwise defaultPadding is returned unchanged.
     */
    public final int pickPadding(boolean largeFontScale, int pixelResourceId, int defaultPadding) {
        if (largeFontScale) {
            return this.context.getResources().getDimensionPixelSize(pixelResourceId);
        }
        return defaultPadding;
    }

    /**
     * Clears errorText and first stops any running transition, so captionDisplayed already holds
     * that transition's end state when it is checked. If the error was on screen, the target
     * becomes helper when helper text is enabled and not empty, and none otherwise. Any other
     * displayed state keeps the current target.
     */
    public void refreshCaptionState() {
        this.errorText = null;
        cancelCaptionAnimator();
        if (this.captionDisplayed == 1) {
            if (!this.helperTextEnabled || TextUtils.isEmpty(this.helperText)) {
                this.captionToShow = 0;
            } else {
                this.captionToShow = 2;
            }
        }
        updateCaptionVisibility(this.captionDisplayed, this.captionToShow, shouldAnimateCaption(this.errorView, null));
    }

    /**
     * Mirrors addCaptionView: types 0 and 1 are removed from captionArea, others from
     * indicatorArea. The whole area becomes GONE when the count reaches 0.
     */
    public void removeCaptionView(TextView captionView, int captionType) {
        LinearLayout linearLayout = this.indicatorArea;
        if (linearLayout != null) {
            boolean inCaptionArea = true;
            if (captionType != 0 && captionType != 1) {
                inCaptionArea = false;
            }
            // If captionArea is null, even a type 0 or 1 view is removed from the row instead.
            if (!inCaptionArea || this.captionArea == null) {
                linearLayout.removeView(captionView);
            } else {
                this.captionArea.removeView(captionView);
            }
            // The count drops even if the view was not a child, so each removal must match an
            // earlier addCaptionView.
            int remaining = this.indicatorsAdded - 1;
            this.indicatorsAdded = remaining;
            if (remaining == 0) {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates only when the layout has been laid out, is enabled, and something would change: the
     * target differs from what is shown, the view is missing, or its text differs from text. With
     * null text, as refreshCaptionState passes, that last test holds whenever the view's text is
     * not null.
     */
    public final boolean shouldAnimateCaption(TextView captionTextView, CharSequence text) {
        return this.textInputLayout.isLaidOut() && this.textInputLayout.isEnabled() && (this.captionToShow != this.captionDisplayed || captionTextView == null || !TextUtils.equals(captionTextView.getText(), text));
    }

}
