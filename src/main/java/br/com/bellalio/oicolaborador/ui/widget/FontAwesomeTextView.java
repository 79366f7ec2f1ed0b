/*
 * Text view that always renders with the FontAwesome.otf asset font. Each constructor calls
 * parseAttributes after the superclass setup, and parseAttributes ignores the attribute set.
 */
package br.com.bellalio.oicolaborador.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontAwesomeTextView extends TextView {

    private static final String FONT_AWESOME_PATH = "FontAwesome.otf";

    public FontAwesomeTextView(Context context) {
        super(context);
        parseAttributes(context, null);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, AttributeSet attrs) {
        // A new typeface is created from the asset for every instance, and a missing asset makes
        // the constructor throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_AWESOME_PATH));
    }
}
