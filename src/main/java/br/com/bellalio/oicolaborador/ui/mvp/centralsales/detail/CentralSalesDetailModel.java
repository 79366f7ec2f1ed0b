/*
 * Holds the web page description for the sales screen and exposes its target address as the URL to
 * load and its title, both read straight from the WebViewVo.
 */
package br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

public class CentralSalesDetailModel extends AbstractEventer {

    private WebViewVo webViewVo;

    public CentralSalesDetailModel(WebViewVo webViewVo) {
        this.webViewVo = webViewVo;
    }

    public String getUrl(){
        return webViewVo.getTarget();
    }

    public String title() {
        return webViewVo.getTitle();
    }

}
