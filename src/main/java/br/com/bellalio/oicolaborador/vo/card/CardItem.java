/*
 * Groups three int values for a card, a logo id, a logo effect id and a color value, which the
 * constructor sets together.
 */
package br.com.bellalio.oicolaborador.vo.card;

import java.io.Serializable;

public class CardItem implements Serializable {
    public int logoId;
    public int logoEffectId;
    public int colorName;

    public CardItem(int logoId, int logoEffectId, int colorName) {
        this.logoId = logoId;
        this.logoEffectId = logoEffectId;
        this.colorName = colorName;
    }
}
