package br.com.bellalio.oicolaborador.ui.widget.floatlabelededittext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.mcare_custom_views.R;

import com.wrapp.floatlabelededittext.ViewUtil;

import java.util.Date;

/**
 * Vertical layout with a floating label above an edit text. The label appears once the text is
 * non-blank. An optional mask ('#' per slot) or regex validates input, and the regex wins when
 * both are set.
 */
public class CustomFloatLabeledEditTextBase extends LinearLayout {

    /**
     * The hint/label to display
     */
    private String hint;
    /**
     * The mask text to the EditText
     */
    private String mask;
    /**
     * The regex pattern to check
     */
    private String regex;
    /**
     * The regex pattern matching characters that are neither letters nor numbers
     */
    private String REGEX_NOT_LETTER_NOT_NUMBER = "[^a-zA-Z0-9]+";
    /**
     * The EditText child view. Use this as the regular EditText
     */
    private EditText editText;
    /**
     * The hint TextView. The hint animation is created on there
     */
    private TextView hintTextView;
    /**
     * Callback interface to fetch the text changes.
     */
    private FloatLabeledTextChangedListener textChangedListener;

    private FloatLabeledFocusChangedListener focusChangedListener;

    private FloatLabeledEditorActionListener editorActionListener;

    /**
     * Whether or not to fade out an error.
     */
    private boolean shouldFadeError = false;
    /**
     * Indicate if the text is valid
     */
    private boolean isValid = true;
    /**
     * Whether an error message is currently shown in the hint view.
     */
    private boolean isShowingError = false;
    /**
     * Constructor
     *
     * @param context The {@link Context} to inflate the view.
     * @param attrs   The {@link AttributeSet} attributes to apply to the View.
     */
    public CustomFloatLabeledEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Constructor
     *
     * @param context  The {@link Context} to inflate the view.
     * @param attrs    The {@link AttributeSet} attributes to apply to the View.
     * @param defStyle The style to apply to this widget.
     */
    public CustomFloatLabeledEditTextBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * A common use case TextWatcher
     */
    private TextWatcher onTextChanged = new TextWatcher() {

        // Set before the formatter writes masked text back, so the nested call caused by that
        // write returns early instead of formatting again. That nested call skips validation and
        // the listener.
        private boolean isUpdating;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean valid = true;
            // With neither mask nor regex, text always counts as valid.
            if (mask != null || regex != null) {
                if (regex == null) {
                    // Separators are stripped so only letters and digits fill mask slots.
                    // Characters beyond the last slot are dropped.
                    String unmasked = s.toString().replaceAll(REGEX_NOT_LETTER_NOT_NUMBER, "");
                    if (isUpdating) {
                        isUpdating = false;
                        return;
                    }
                    String mask = CustomFloatLabeledEditTextBase.this.mask;
                    int k;
                    // Each kept character fills the leftmost remaining '#'. For mask "(##) ####"
                    // and input "12a", the result is "(12) a###".
                    for (k = 0; k < unmasked.length(); k++) {
                        mask = mask.replaceFirst("#", String.valueOf(unmasked.charAt(k)));
                    }
                    // The unfilled tail is cut, along with the separators just before it. For
                    // input "12" the result is "(12", not "(12) ".
                    if (mask.contains("#")) {
                        int ind = mask.indexOf("#");
                        while (ind > 0) {
                            if (!String.valueOf(mask.charAt(ind - 1)).matches(REGEX_NOT_LETTER_NOT_NUMBER)) {
                                break;
                            }
                            ind--;
                        }
                        mask = mask.substring(0, ind);
                    }
                    isUpdating = true;
                    setText(mask);
                    setSelection(mask.length());
                    // Valid only when the formatted text is as long as the mask, that is, every
                    // slot is filled.
                    valid = !(mask.contains("#") || mask.length() != CustomFloatLabeledEditTextBase.this.mask.length());
                } else {
                    // The whole trimmed text must match the regex, not just a part of it.
                    valid = s.toString().trim().matches(regex);
                }
            }

            // Validity is stored for every change, so isValid holds with or without a listener.
            setValid(valid);
            if (textChangedListener != null) {
                textChangedListener.onTextChanged(s, start, before, count, valid);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the label for non-blank text and hides it for blank text.
            setShowHint(s.toString().trim().length() != 0);
            if (textChangedListener != null) {
                textChangedListener.afterTextChanged(s, isValid);
            }
        }
    };

    private View.OnFocusChangeListener onFocusChanged = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean focused) {
            // While an error is shown and fading is off, the label stays at full opacity.
            // Otherwise, with non-blank text, it dims to half when focus leaves and returns to
            // full when focus comes back.
            boolean fadeError = !isShowingError || CustomFloatLabeledEditTextBase.this.shouldFadeError;

            if (fadeError && !TextUtils.isEmpty(CustomFloatLabeledEditTextBase.this.editText.getText().toString().trim())) {
                if (focused) {
                    ObjectAnimator.ofFloat(CustomFloatLabeledEditTextBase.this.hintTextView,
                            "alpha", 0.5F, 1.0F)
                            .start();
                } else {
                    ObjectAnimator.ofFloat(CustomFloatLabeledEditTextBase.this.hintTextView,
                            "alpha", 1.0F, 0.5F)
                            .start();
                }
            }
            if (focusChangedListener != null) {
                focusChangedListener.onFocusChange(v, focused);
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reports the action as unhandled when no editor listener is set.
            return editorActionListener != null &&
                    editorActionListener.onEditorAction(v, actionId, event);
        }
    };

    /**
     * Reads the attributes, builds the view and sets up the listeners
     */
    private void initialize(AttributeSet attrs) {
        TypedArray a =
                getContext()
                        .obtainStyledAttributes(attrs, R.styleable.FloatLabeledEditText);

        try {
            hint = a.getString(R.styleable.FloatLabeledEditText_floatHint);
            mask = a.getString(R.styleable.FloatLabeledEditText_floatMask);
            regex = a.getString(R.styleable.FloatLabeledEditText_floatRegex);
            shouldFadeError = a.getBoolean(R.styleable.FloatLabeledEditText_floatFadeError, false);
        } finally {
            a.recycle();
        }

        setOrientation(LinearLayout.VERTICAL);
        buildView(attrs);

        // Set some defaults
        if (hint != null) setHint(hint);

        // With validation configured, the empty field starts out invalid.
        if (regex != null || mask != null) {
            setValid(false);
        }
        // The label stays hidden until text arrives, then setShowHint reveals it.
        hintTextView.setVisibility(View.INVISIBLE);

        // Listeners are attached only after buildView, because editText does not exist before it.
        editText.addTextChangedListener(onTextChanged);
        editText.setOnFocusChangeListener(onFocusChanged);
        editText.setOnEditorActionListener(onEditorActionListener);
        editText.setTextColor(getResources().getColor(br.com.bellalio.oicolaborador.R.color.color_gray_dark));
    }

    /**
     * Build the view programmatically
     */
    private void buildView(AttributeSet attrs) {
        hintTextView = new TextView(getContext());
        hintTextView.setId((new Date().hashCode() - 912108879));
        hintTextView.setPadding(ViewUtil.convertToDp(getContext(), 13), 0, 0, 0);
        hintTextView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.f);
        hintTextView.setTypeface(Typeface.SANS_SERIF);
        addView(hintTextView);

        // The inner field receives the same attribute set, so standard text attributes from XML
        // apply to it.
        editText = new EditText(getContext(), attrs);
        editText.setId((new Date().hashCode() + 1693503382));
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the field up under the label by 7 (converted with
        // convertToDp).
        lp.setMargins(0, ViewUtil.convertToDp(getContext(), -7), 0, 0);
        editText.setLayoutParams(lp);
        addView(editText);
    }

    /**
     * Method used to animate the "Hint"
     *
     * @param show true to show, false otherwise
     */
    private void setShowHint(boolean show) {
        // Only if there is a need to animate
        AnimatorSet animatorSet = null;
        // Animates only on a change of state, so repeated calls with the same state do nothing.
        if (hintTextView.getVisibility() == VISIBLE && !show) {
            animatorSet = new AnimatorSet();
            // The label slides by an eighth of its height while fading. A 40 px label moves 5 px,
            // and before layout the height is 0, so it only fades.
            animatorSet.playTogether(ObjectAnimator.ofFloat(hintTextView, "translationY",
                    0.0F, hintTextView.getHeight() / 8),
                    ObjectAnimator.ofFloat(
                            hintTextView, "alpha", 1.0F,
                            0.0F
                    )
            );
        } else if (hintTextView.getVisibility() != VISIBLE && show) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(hintTextView, "translationY",
                    hintTextView.getHeight() / 8, 0.0F),
                    ObjectAnimator.ofFloat(
                            hintTextView, "alpha", 0.0F, 1.0F
                    )
            );
        }

        if (animatorSet != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible at the start so the fade-in can be seen. At the end, visibility
                    // matches the requested state.
                    hintTextView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hintTextView.setVisibility(show ? VISIBLE : INVISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Public method to add a text watcher that provides useful callbacks. Just like TextWatcher
     *
     * @param textChangedListener {@link FloatLabeledTextChangedListener}
     */
    public void addTextChangedListener(FloatLabeledTextChangedListener textChangedListener) {
        // Replaces any earlier listener, so only one is kept. The same holds for the focus and
        // editor listeners.
        this.textChangedListener = textChangedListener;
    }

    /**
     * Add listener callback for the focus changed event
     *
     * @param focusChangedListener {@link FloatLabeledFocusChangedListener}
     */
    public void addFocusChangedListener(FloatLabeledFocusChangedListener focusChangedListener) {
        this.focusChangedListener = focusChangedListener;
    }

    /**
     * Add listener callback for the event on the editor
     *
     * @param editorActionListener {@link FloatLabeledEditorActionListener}
     */
    public void addEditorActionListener(FloatLabeledEditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * Shows an error message in the hint view, or restores the hint when null
     *
     * @param error the message
     */
    public void setError(String error) {
        // An error shows in the secondary color. Null restores the hint text and the gray color.
        if (error != null) {
            hintTextView.setTextColor(getResources().getColor(br.com.bellalio.oicolaborador.R.color.color_secondary));
            hintTextView.setText(error);
            ObjectAnimator.ofFloat(hintTextView, "alpha", 0.5F, 1.0F).start();
        } else {
            hintTextView.setTextColor(
                    getResources().getColor(br.com.bellalio.oicolaborador.R.color.color_gray_dark));
            hintTextView.setText(hint);
        }

        // This flag decides whether focus changes may fade the label.
        isShowingError = error != null;
    }

    /**
     * Set up the editText and hint view hint
     *
     * @param hint The hint
     */
    public void setHint(String hint) {
        this.hint = hint;
        // Sets both the inner field's hint and the label text.
        editText.setHint(hint);
        hintTextView.setText(hint);
    }

    /**
     * Wrapper to getText EditText method
     *
     * @return the text as a {@link String}.
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Wrapper to setText EditText method
     *
     * @param text the text to set.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Set the validation of the text.
     */
    public void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * Whether the text is valid
     *
     * @return <code>true</code> if the validation pattern does match text, <code>false</code> otherwise.
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Remove the special mask characters before return
     *
     * @return unmasked text
     */
    public String getUnmaskedText() {
        // For example, "(21) 9876-5432" becomes "2198765432".
        return getText().replaceAll(REGEX_NOT_LETTER_NOT_NUMBER, "");

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        try {
            hintTextView.onSaveInstanceState();
            editText.onSaveInstanceState();
        } catch (Exception e) {
            // Just make sure it doesnt fail programmatically
        }
        // A masked field saves only its unmasked text, which setText runs through the mask
        // formatting again on restore. Any other field saves its text as typed.
        bundle.putString("stateToSave", mask != null && regex == null ? getUnmaskedText() : getText());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Non-bundle state goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            try {
                editText.onRestoreInstanceState(state);
                hintTextView.onRestoreInstanceState(state);
            } catch (Exception e) {
                // Make sure we dont fail less it is programmatic
            }
            setText(bundle.getString("stateToSave"));
            // The superclass gets its own nested state, not the wrapping bundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Provides the actual {@link android.widget.EditText} used in the layout.
     */
    public EditText getEditText() {
        return editText;
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    /**
     * Interface definition for a callback to be invoked when the text is changed.
     * <p/>
     * Similar to {@link android.text.TextWatcher} but this allows us to implement
     * a custom use case.
     */
    public interface FloatLabeledTextChangedListener {
        /**
         * This method is called to notify you that, within s,
         * the count characters beginning at start have just replaced old text that
         * had length before.
         * It is an error to attempt to make changes to s from
         * this callback.
         *
         * @param s      the text
         * @param start  the start index
         * @param before the text before
         * @param count  the text count
         * @param valid  the text valid
         */
        void onTextChanged(CharSequence s, int start, int before, int count, boolean valid);

        /**
         * This method is called to notify you that, somewhere
         * within s, the text has been changed.
         * It is legitimate to make further changes to s from
         * this callback, but be careful not to get yourself into an infinite
         * loop, because any changes you make will cause this method to be
         * called again recursively.
         * (You are not told where the change took place because other
         * afterTextChanged() methods may already have made other changes
         * and invalidated the offsets.  But if you need to know here,
         * you can use {@link android.text.Spanned#setSpan} in {@link #onTextChanged}
         * to mark your place and then look up from here where the span
         * ended up.
         *
         * @param s     the text
         * @param valid the text valid
         */
        void afterTextChanged(Editable s, boolean valid);
    }

    /**
     * Interface definition for a callback to be invoked when the focus changed.
     */
    public interface FloatLabeledFocusChangedListener {
        /**
         * Called when the focus state of a view has changed.
         *
         * @param v        The view whose state has changed.
         * @param hasFocus The new focus state of v.
         */
        void onFocusChange(View v, boolean hasFocus);
    }
    /**
     * Interface definition for a callback to be invoked when an action is performed on an editor.
     */
    public interface FloatLabeledEditorActionListener {
        /**
         * Called when an action is being performed.
         *
         * @param v        The view that was clicked.
         * @param actionId Identifier of the action.  This will be either the
         *                 identifier you supplied, or {@link android.view.inputmethod.EditorInfo#IME_NULL
         *                 EditorInfo.IME_NULL} if being called due to the enter key
         *                 being pressed.
         * @param event    If triggered by an enter key, this is the event;
         *                 otherwise, this is null.
         *
         * @return Return true if you have consumed the action, else false.
         */
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
}
