/*
 * Callback for a tap on a saved BI favorite panel.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.favorite;

import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;

public interface BiFavoriteItemClick {

    void biItemClick(PanelFilterTypeAnswers panel);
}
