/*
 * A dated status entry whose text form is the nested status's value, so status must be set before
 * toString runs.
 */
package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

public class ISolveStatusVO implements Serializable {

    public String date;
    public ISolveConfigTypeVO status;

    @Override
    public String toString() {
        return status.value;
    }
}
