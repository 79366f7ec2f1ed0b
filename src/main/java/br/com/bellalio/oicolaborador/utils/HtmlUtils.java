package br.com.bellalio.oicolaborador.utils;

public final class HtmlUtils {

    private static final String START_TAG_P = "<p>";
    private static final String END_TAG_P = "</p>";

    /**
     * Remove as tags '<p>' e '</p>' do último parágrafo se a html começa com a tag '<p>', senão não remove nada.
     */
    public static String removeLastParagraph(final String html) {
        if (StringUtils.isEmpty(html)) {
            return html;
        }
        String result = html;
        if (result.startsWith(START_TAG_P)) {
            // Only the last "<p>" and the tags after it are stripped, so "<p>a</p><p>b</p>"
            // becomes "<p>a</p>b". A single paragraph "<p>a</p>" becomes "a".
            final int position = result.lastIndexOf(START_TAG_P);
            final String before = result.substring(0, position);
            String after = result.substring(position);
            after = after.replace(START_TAG_P, "").replace(END_TAG_P, "");
            result = before + after;
        }
        return result;
    }

}
