/*
 * Gson-mapped news article with helpers that classify it by its type and layout strings. Equality
 * and hashing use only the numeric id, so two instances with the same id count as one in sets and
 * maps whatever their other fields hold.
 */
package br.com.bellalio.oicolaborador.vo.news;

import android.text.TextUtils;

import br.com.bellalio.oicolaborador.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsArticleVO implements Serializable {

    public enum ARTICLE_TYPES {PEQUENO, MEDIO, GRANDE}

    @SerializedName("id")
    public int id;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;

    @SerializedName("layout")
    public String layout;

    @SerializedName("color")
    public String color;

    @SerializedName("editoria")
    public String editoria;

    @SerializedName("detailUrl")
    public String detailUrl;

    public int categoryColor;

    public float averageRating;

    public static final int CAMPANHA = 1;
    public static final int PEQUENO = 2;
    public static final int MEDIO = 3;
    public static final int GRANDE = 4;

    public static enum TYPES {
        CAMPANHA,
        NOTICIA,
    }

    /**
     * True when type equals the campaign name ignoring case, or when type, after
     * StringUtils.normalize, equals the news name ignoring case. The empty check guards only the
     * first test.
     */
    public boolean canShare() {
        return (!TextUtils.isEmpty(this.type) && this.type.equalsIgnoreCase(TYPES.CAMPANHA.name())) || (TYPES.NOTICIA.name().equalsIgnoreCase(StringUtils.normalize(this.type)));
    }

    public boolean isCampaign() {
        return (TYPES.CAMPANHA.name().equalsIgnoreCase(this.type));
    }

    /**
     * layout must be non-null, since toUpperCase is called on it directly. Any value other than
     * the small or medium names, e.g. "outro", falls through to GRANDE.
     */
    public ARTICLE_TYPES returnArticleLayoutType() {
        //PEQUENO, MEDIO, GRANDE
        if (layout.toUpperCase().equals(ARTICLE_TYPES.PEQUENO.name()))
            return ARTICLE_TYPES.PEQUENO;
        if (layout.toUpperCase().equals(ARTICLE_TYPES.MEDIO.name())) {
            return ARTICLE_TYPES.MEDIO;
        }
        return ARTICLE_TYPES.GRANDE;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsArticleVO that = (NewsArticleVO) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, which compares only id.
        return id;
    }
}
