/*
 * Font helpers shared by the custom widgets. setCustomFont reads the typefaceAsset attribute from
 * the CustomFontTextView styleable and passes the name to setTypeFace. setTypeFace loads that
 * asset, or the font named by the font_regular string when the name is null or empty, and applies
 * it.
 */
package br.com.bellalio.oicolaborador.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;

public class TextViewUtils {

    /**
     * Reads the font name from the CustomFontTextView typefaceAsset attribute, applies it, then recycles
     * the typed array.
     */
    public static void setCustomFont(Context context, AttributeSet attrs, TextView textView) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String typefaceName = typedArray.getString(R.styleable.CustomFontTextView_typefaceAsset);
        setTypeFace(context, typefaceName, textView);
        typedArray.recycle();
    }

    public static void setTypeFace(Context context, String typefaceName, TextView textView) {
        final String fontName = TextUtils.isEmpty(typefaceName) ? context.getString(R.string.font_regular) : typefaceName;

        // The finally block applies only a typeface that loaded; if createFromAsset throws, the
        // exception still reaches the caller after the block runs.
        Typeface fontType = null;
        try {
            fontType = Typeface.createFromAsset(context.getAssets(), fontName);
        } finally {
            if (fontType != null) {
                textView.setTypeface(fontType);
            }
        }
    }
}
