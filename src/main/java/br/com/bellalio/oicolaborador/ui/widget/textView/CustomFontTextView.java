/*
 * Text view with a custom font, taken either from XML attributes through TextViewUtils or later
 * from an asset path passed to setTypefaceName. The single-argument constructor applies no font.
 */
package br.com.bellalio.oicolaborador.ui.widget.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.bellalio.oicolaborador.ui.widget.TextViewUtils;
import br.com.bellalio.oicolaborador.utils.StringUtils;

public class CustomFontTextView extends AppCompatTextView {

    private String typefaceName;

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    /**
     * The font lookup is skipped in the layout editor, where the preview shows the default
     * typeface.
     */
    private void parseAttributes(Context context, AttributeSet attrs){
        if (isInEditMode())
            return;
        TextViewUtils.setCustomFont(context, attrs, this);
    }

    /**
     * A null or empty name leaves the current typeface unchanged. Any other value is loaded from
     * the assets folder as a path such as the font_regular string.
     */
    public void setTypefaceName(String typefaceName) {
        if(StringUtils.isEmpty(typefaceName))
            return;
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), typefaceName);
        setTypeface(typeface);
    }

}
