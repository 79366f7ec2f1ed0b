/*
 * Mutable holder describing one filter field: its name, kind, alias and values.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.model;

public class PanelFilterType {

    public enum TYPE{
        COMBO,
        TEXTO,
        DATA,
    };

    public String name;
    public String type;
    public String alias;
    public String[] values;

}
