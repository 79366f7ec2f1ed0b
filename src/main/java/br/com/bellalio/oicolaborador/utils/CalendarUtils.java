/*
 * Converts between Calendar or Date values and strings in four fixed patterns, and builds today's
 * date at a given "HH:mm" time. Parse failures and null inputs give null instead of throwing.
 */
package br.com.bellalio.oicolaborador.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class CalendarUtils {

    /**
     * These formats are static and shared by every call. They use the default locale and time
     * zone.
     */
    private static final DateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HH:mm");
    private static final DateFormat DATE_FORMAT_DD_MM = new SimpleDateFormat("dd/MM");
    private static final DateFormat DATE_FORMAT_DATE_LABEL = new SimpleDateFormat("dd/MM/yyyy");
    private static final DateFormat DATE_FORMAT_DATE_VALUE = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Parses the "yyyy-MM-dd" form, for example "2020-03-15" gives March 15 at midnight. Returns
     * null when the text cannot be parsed.
     */
    public static Calendar createDateFromValue(String value) {
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(DATE_FORMAT_DATE_VALUE.parse(value));
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses the "dd/MM/yyyy" display form. For example "15/03/2020" gives the same date as
     * "2020-03-15" gives to createDateFromValue.
     */
    public static Calendar createDateFromLabel(String value) {
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(DATE_FORMAT_DATE_LABEL.parse(value));
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateWithDayAndMonth(Calendar date) {
        if (date == null) return null;
        return DATE_FORMAT_DD_MM.format(date.getTime());
    }

    public static String formatDateValue(Date date) {
        if (date == null) return null;
        return DATE_FORMAT_DATE_VALUE.format(date);
    }

    public static String formatDateLabel(Date date) {
        if (date == null) return null;
        return DATE_FORMAT_DATE_LABEL.format(date);
    }

    /**
     * For example "08:30" parses to 08:30 on the formatter's base date. Only the hour and minute
     * are copied onto today, giving today at 08:30:00. A null or empty input, or text that cannot
     * be parsed, gives null.
     */
    public static Calendar todayAt(String hours) {
        if (StringUtils.isEmpty(hours)) {
            return null;
        }
        try {
            Calendar dateWithHour = Calendar.getInstance();
            dateWithHour.setTime(DATE_FORMAT_HH_MM.parse(hours));

            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, dateWithHour.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, dateWithHour.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, 0);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both arguments must be non-null. Equal instants give false.
     */
    public static boolean firstDateIsBeforeSecond(Calendar first, Calendar second) {
        return first.before(second);
    }

}
