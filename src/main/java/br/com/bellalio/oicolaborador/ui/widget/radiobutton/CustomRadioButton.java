/*
 * Wraps the AppCompat radio button so that a layout can set a custom font through XML attributes,
 * which TextViewUtils reads and applies. The font is applied only when the button is inflated with
 * attributes.
 */
package br.com.bellalio.oicolaborador.ui.widget.radiobutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;

public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * No attributes are available here, so the button keeps its default typeface.
     */
    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs){
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * Both attribute-taking constructors call this after the parent constructor, so the font
     * replaces whatever the style set.
     */
    private void parseAttributes(Context context, AttributeSet attrs){
        TextViewUtils.setCustomFont(context, attrs, this);
    }

}
