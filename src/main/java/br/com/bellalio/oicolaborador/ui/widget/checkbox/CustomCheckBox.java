/*
 * Check box that applies the typefaceAsset font, or the font_regular fallback, through
 * TextViewUtils.setCustomFont when it is built with attributes. The one-argument constructor keeps
 * the default font.
 */
package br.com.bellalio.oicolaborador.ui.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Unlike the button and the edit text, this also runs in the layout editor preview, so the
     * font asset is loaded there.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TextViewUtils.setCustomFont(context, attrs, this);
    }
}
