/*
 * Reply to a rating request, carrying an article and a message object; unlike the other news value
 * objects it does not implement Serializable.
 */
package br.com.bellalio.oicolaborador.vo.news;

import br.com.bellalio.oicolaborador.vo.MessageVO;

import com.google.gson.annotations.SerializedName;

public class RateNewsResponseVO {

    @SerializedName("article")
    public NewsArticleVO article;

    @SerializedName("message")
    public MessageVO message;

}
