/*
 * Plain holder pairing a date with an integer type code.
 */
package br.com.bellalio.oicolaborador.ui.mvp.calendar;

import java.util.Date;

public class CalendarModel {
    public Date date;
    public int type;

    public static int type1 = 1;
    public static int type2 = 2;
}
