/*
 * A shareable offer with a thumbnail image and text and a shared image and text, mapped by Gson
 * from capitalized JSON keys such as "ImgThumb".
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferVO implements Serializable {

    @SerializedName("ImgCompartilhado")
    public String imgCompartilhado;

    @SerializedName("ImgThumb")
    public String imgThumb;

    @SerializedName("TextoCompartilhado")
    public String textCompartilhado;

    @SerializedName("TextoThumb")
    public String textoThumb;
}
