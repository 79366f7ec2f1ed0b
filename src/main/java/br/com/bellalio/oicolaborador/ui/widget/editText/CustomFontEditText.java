/*
 * EditText that takes its font from the typefaceAsset attribute through
 * TextViewUtils.setCustomFont whenever it is built with attributes.
 */
package br.com.bellalio.oicolaborador.ui.widget.editText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Returning early in edit mode keeps the layout preview from loading font assets.
        if (isInEditMode()) {
            return;
        }
        TextViewUtils.setCustomFont(context, attrs, this);
    }
}
