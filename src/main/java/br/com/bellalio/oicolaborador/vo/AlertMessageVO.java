package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

/**
 * Home alert ("alertMessage"); a type equal to VACATION_TYPE_KEY is the vacation notice.
 */
public class AlertMessageVO implements Serializable {

    public static final String VACATION_TYPE_KEY = "VACATION";

    public String title;
    public String text;
    public String type;

    public AlertMessageVO() {
    }
}
