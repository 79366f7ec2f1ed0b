/*
 * Request body for rating an article, serialized by Gson as articleId and rate. The constructor
 * sets both, and nothing here limits rate to a range.
 */
package br.com.bellalio.oicolaborador.vo.news;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateNewsVO implements Serializable {

    @SerializedName("articleId")
    public int articleId;

    @SerializedName("rate")
    public int rate;

    public RateNewsVO(int articleId, int rate) {
        this.articleId = articleId;
        this.rate = rate;
    }
}
