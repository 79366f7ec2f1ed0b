/*
 * Floating-label edit text that applies the typefaceAsset font to both the inner edit text and the
 * hint view once the base class has built them.
 */
package br.com.bellalio.oicolaborador.ui.widget.floatlabelededittext;

import android.content.Context;
import android.util.AttributeSet;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;

public class CustomFloatLabeledEditText extends CustomFloatLabeledEditTextBase {

    public CustomFloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomFloatLabeledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * Both calls read the same attribute set, so the label and the input share one font; the base
     * constructor must already have created both views.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TextViewUtils.setCustomFont(context, attrs, getEditText());
        TextViewUtils.setCustomFont(context, attrs, getHintTextView());
    }
}
