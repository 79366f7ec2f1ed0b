package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

/**
 * A page shown in a WebView: its title and URL.
 */
public class WebViewVo implements Serializable {

    private String title;
    private String target;

    public WebViewVo(String title, String target) {
        this.title = title;
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }
}
