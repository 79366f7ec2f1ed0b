/*
 * Lets an offer adapter hand a tapped offer back to its fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.offer;

import br.com.bellalio.oicolaborador.vo.OfferVO;

public interface OfferItemClick {
    void offerItemClick(OfferVO offerVO);
}
