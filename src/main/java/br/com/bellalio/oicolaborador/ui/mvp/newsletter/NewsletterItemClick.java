/*
 * Lets a newsletter adapter hand a tapped item back to its fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.newsletter;

import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

public interface NewsletterItemClick {
    void newsletterItemClick(NewsletterVO vo);
}
