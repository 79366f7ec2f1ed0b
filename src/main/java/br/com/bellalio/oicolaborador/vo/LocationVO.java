/*
 * toString delegates to getLocatioName, which returns null here, so the text form is null unless a
 * subclass overrides it.
 */
package br.com.bellalio.oicolaborador.vo;

public class LocationVO {

    @Override
    public String toString() {
        return getLocatioName();
    }

    public String getLocatioName() {
        return null;
    }
}
