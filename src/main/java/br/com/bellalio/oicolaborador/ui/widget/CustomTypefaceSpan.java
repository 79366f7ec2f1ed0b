package br.com.bellalio.oicolaborador.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder of spans that draw text with a font loaded from the app's assets.
 */
public class CustomTypefaceSpan {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Applies the asset font at fontAssetPath; a font that cannot be loaded leaves the text as is.
     */
    public static class TypefaceSpan extends MetricAffectingSpan {

        private final Typeface mTypeface;

        public TypefaceSpan(Context context, String fontAssetPath) {
            mTypeface = load(context, fontAssetPath);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        private void apply(TextPaint paint) {
            if (mTypeface != null) {
                paint.setTypeface(mTypeface);
                paint.setFlags(paint.getFlags() | android.graphics.Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
    }

    private static Typeface load(Context context, String path) {
        if (context == null || path == null || path.isEmpty()) {
            return null;
        }
        synchronized (CACHE) {
            if (CACHE.containsKey(path)) {
                return CACHE.get(path);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                // Missing asset: keep the default font.
            }
            CACHE.put(path, typeface);
            return typeface;
        }
    }
}
