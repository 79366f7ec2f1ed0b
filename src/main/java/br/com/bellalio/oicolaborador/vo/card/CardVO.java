/*
 * Card text read by Gson: name plus the second to seventh rows, each a plain string. name has no
 * annotation, so Gson matches it by its field name.
 */
package br.com.bellalio.oicolaborador.vo.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardVO implements Serializable {
    public String name;
    @SerializedName("secondRow")
    public String secondRow;
    @SerializedName("thirdRow")
    public String thirdRow;
    @SerializedName("fourthRow")
    public String fourthRow;
    @SerializedName("fifthRow")
    public String fifthRow;
    @SerializedName("sixthRow")
    public String sixthRow;
    @SerializedName("seventhRow")
    public String seventhRow;
}
