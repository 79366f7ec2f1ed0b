/*
 * An immutable service entry with a type, title, optional header and a list of web pages, set once
 * in the constructor and read through getters.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;
import java.util.List;

public class ServiceItemVO implements Serializable {

    private ServiceType type;
    private String title;
    /**
     * The list passed in is stored as is, not copied.
     */
    private List<WebViewVo> webViews;
    private String header;

    public ServiceItemVO(ServiceType type, String title, String header, List<WebViewVo> webviews) {
        this.type = type;
        this.title = title;
        this.webViews = webviews;
        this.header = header;
    }

    /**
     * Kinds of service entries; ServiceListVO assigns one to each entry it builds.
     */
    public enum ServiceType {
        TELEFONES,
        HORARIOS_VANS,
        CANAIS_ATENDIMENTO,
        ENDERECOS,
        TELEVENDAS,
        BI
    }

    public ServiceType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public List<WebViewVo> getWebViews() {
        return webViews;
    }
}
