/*
 * A notification with its date, text, read flag, type and a list of key/value parameters, mapped
 * by Gson. getType unwraps the nested type object, and getArticle builds a news article from the
 * parameters through a case-insensitive lookup in getParamValue.
 */
package br.com.bellalio.oicolaborador.vo;

import android.text.TextUtils;

import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Classe que representa uma notificacao
 */
public class NotificationVO implements Serializable {

    private final static long serialVersionUID = -1800726123186751708L;

    @SerializedName("dateTime")
    public String date;

    @SerializedName("message")
    public String text;

    /**
     * The type arrives as a nested object whose "key" field holds the type name.
     */
    @SerializedName("type")
    public NotificationType notificationType;

    @SerializedName("read")
    public boolean read;

    @SerializedName("parameters")
    public List<NotificationParam> notificationParams;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getType() {
        // Returns null when the type object is absent.
        return notificationType != null ? notificationType.type : null;
    }

    /**
     * Returns null unless the parameters include non-empty articleType, url and editoria. The
     * article type is always NOTICIA, whatever articleType holds. Example: id "7", articleType
     * "x", url "u" and editoria "e" give an article with id 7, type NOTICIA, detailUrl "u" and
     * editoria "e".
     */
    public NewsArticleVO getArticle() {
        if (notificationParams == null)
            return null;

        String id = getParamValue("id");
        String type = getParamValue("articleType");
        String url = getParamValue("url");
        String editoria = getParamValue("editoria");

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url) || TextUtils.isEmpty(editoria))
            return null;

        NewsArticleVO article = new NewsArticleVO();
        // The id is not checked above, so it must hold a decimal integer; otherwise
        // Integer.valueOf throws NumberFormatException.
        article.id = Integer.valueOf(id);
        article.type = NewsArticleVO.TYPES.NOTICIA.name();
        article.detailUrl = url;
        article.editoria = editoria;
        return article;
    }

    /**
     * Matches keys case-insensitively and skips parameters with an empty key. The first match
     * wins, and the result is null when nothing matches or the list is null.
     */
    private String getParamValue(String key) {
        if (notificationParams != null) {
            for (NotificationParam p : notificationParams) {
                if (!TextUtils.isEmpty(p.key) && key.equalsIgnoreCase(p.key))
                    return p.value;
            }
        }

        return null;
    }

    public class NotificationParam implements Serializable {

        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;


    }

    public class NotificationType implements Serializable {


        @SerializedName("key")
        public String type;

    }
}
