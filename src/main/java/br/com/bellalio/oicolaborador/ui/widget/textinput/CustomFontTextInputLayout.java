/*
 * Wraps the material TextInputLayout so that the regular font asset is applied once the view is
 * attached. It exposes the inner edit text as plain text, both as typed and with separators
 * removed. Text watchers added through this class, including the one built by addMask, are kept in
 * a list so that removeAllListeners can detach them together.
 */
package br.com.bellalio.oicolaborador.ui.widget.textinput;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.Mask;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CustomFontTextInputLayout extends TextInputLayout {

    /**
     * Created on the first addTextChangedListener call. It stays null while no watcher has been
     * added through this class.
     */
    private ArrayList<TextWatcher> mListeners = null;
    /**
     * Matches each run of characters that are not ASCII letters or digits.
     */
    private String REGEX_NOT_LETTER_NOT_NUMBER = "[^a-zA-Z0-9]+";

    public CustomFontTextInputLayout(Context context) {
        super(context);
    }

    public CustomFontTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The font is applied here rather than in the constructors, because the inner edit text only
     * exists once the layout's children have been added.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        customFont();
    }

    private void customFont(){
        // Any failure is swallowed, for example a missing edit text or font asset, so the view
        // then keeps its default font.
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_regular));
            getEditText().setTypeface(typeface);
            // The floating hint is drawn by the parent layout, which takes its font from here.
            setTypeface(typeface);
        } catch (final Exception e) {}
    }

    // Sets the typeface of the floating hint through reflection
    private void setFont(final Field textViewField, Typeface typeface) {
        if (textViewField == null) return;
        try {
            textViewField.setAccessible(true);
            Object fieldObj = textViewField.get(this);
            Field defaultPaintField = fieldObj.getClass().getDeclaredField("mTextPaint");
            defaultPaintField.setAccessible(true);
            TextPaint textPaint = (TextPaint) defaultPaintField.get(fieldObj);
            textPaint.setTypeface(typeface);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(String text){
        getEditText().setText(text);
    }

    public String getText() {
        return getEditText().getText().toString();
    }

    /**
     * For example, "123.456.789-00" becomes "12345678900". Accented letters and spaces are removed
     * too.
     */
    public String getUnmaskedText(){
        String text =  getText();
        return text.replaceAll(REGEX_NOT_LETTER_NOT_NUMBER, "");
    }

    /**
     * Routed through this class's addTextChangedListener, so the mask watcher is tracked and
     * removeAllListeners detaches it.
     */
    public void addMask(String mask){
        this.addTextChangedListener(Mask.insert(mask, getEditText()));
    }

    public void addMasks(String mask1, String mask2){
        getEditText().addTextChangedListener(Mask.CNPJ_CPF_insert(mask1, mask2, getEditText()));
    }

    public void addTextChangedListener(TextWatcher editListener){
        if (mListeners == null)
            mListeners = new ArrayList<TextWatcher>();
        mListeners.add(editListener);
        getEditText().addTextChangedListener(editListener);
    }

    /**
     * Detaches every tracked watcher from the edit text but keeps them in the list. Does nothing
     * if no watcher was ever added.
     */
    public void removeAllListeners(){
        if (mListeners == null)
            return;
        for (int i=0; i<mListeners.size();i++){
            getEditText().removeTextChangedListener(mListeners.get(i));
        }
    }

}
