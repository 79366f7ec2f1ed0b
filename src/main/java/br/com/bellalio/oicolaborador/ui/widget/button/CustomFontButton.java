/*
 * Button that takes its font from the typefaceAsset attribute through TextViewUtils.setCustomFont.
 * The one-argument constructor applies nothing and keeps the theme font.
 */
package br.com.bellalio.oicolaborador.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;

public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // In the layout editor preview the font is not loaded, so the preview shows the default
        // font.
        if (isInEditMode()) {
            return;
        }
        TextViewUtils.setCustomFont(context, attrs, this);
    }
}
