/*
 * Holds a shared key string for a notification list in JSON.
 */
package br.com.bellalio.oicolaborador.utils;

public class ProcessJson {

	public static final String NOTIFICATIONLIST = "notificationList";
}
