package br.com.bellalio.oicolaborador.vo;

/**
 * Product of interest for a lead.
 */
public class LeadingProductVO {

    private String key;
    private String value;
    private String description;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
