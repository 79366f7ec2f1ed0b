package br.com.bellalio.oicolaborador.utils;

import java.text.Normalizer;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Removes accents (decomposes and drops combining marks), e.g. "Notícia" gives "Noticia".
     * Null stays null.
     */
    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }
}
