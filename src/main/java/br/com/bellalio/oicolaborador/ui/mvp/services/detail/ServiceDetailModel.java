/*
 * Wraps one WebViewVo and exposes its target as the URL to load, plus its title. Both getters
 * dereference the wrapped object, so it must not be null.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.detail;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

public class ServiceDetailModel extends AbstractEventer {

    private WebViewVo webViewVo;

    public ServiceDetailModel(WebViewVo webViewVo) {
        this.webViewVo = webViewVo;
    }

    public String getUrl() {
        return webViewVo.getTarget();
    }

    public String title() {
        return webViewVo.getTitle();
    }

}
