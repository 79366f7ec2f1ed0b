/*
 * Plain holder pairing a filter title with its values.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.model;

public class PanelFilter {

    public String title;
    public String[] values;

}
