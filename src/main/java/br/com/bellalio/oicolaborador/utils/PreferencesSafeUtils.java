/*
 * Key-value storage for the app, backed by SecurePreferences in the file my_custom_prefs.xml.
 * Every getter, saver and remover first calls getSharedPreferences, which builds one wrapper per
 * application context and caches it; the wrapper's key is derived from a device identifier mixed
 * with two fixed strings. The typed accessors take the key either as a string resource id,
 * resolved with context.getString, or as a literal string; both forms reach the same entry when
 * the texts match. Writes use commit, so they finish before the call returns.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.securepreferences.SecurePreferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PreferencesSafeUtils {
	/**
	 * Cached per application context, so one wrapper serves every screen and no activity is held.
	 */
	private static Map<Context, SharedPreferences> preferences = new HashMap<>();

	private static final String KEY = "92aryu839saa32sdasdhdas7263y346bsada46gu23ybv";
	private static final String NEW_KEY = "47a8sda7sdasdasjdsakdasda4878787asd8asdsajkdsada9023837";

	/**
	 * metodo que retorna as SharedPreferences
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Switching to the application context makes every caller reach the same cache entry.
		context = context.getApplicationContext();
		SharedPreferences pref = preferences.get(context);
		if (pref == null) {
			pref = new SecurePreferences(context, getNewKey(context), "my_custom_prefs.xml");

			preferences.put(context, pref);
		} else if (!(pref instanceof SecurePreferences)) {
			pref = new SecurePreferences(context, getNewKey(context), "my_custom_prefs.xml");

			copyUnsafePreferencesToSafe(preferences.get(context), (SecurePreferences) pref);

			preferences.put(context, pref);
		}

		return pref;
	}

	/**
	 * A missing key returns defaultValue; unlike the int getters, a ClassCastException from a
	 * value of another type is not caught here.
	 */
	public static boolean getBooleanPreference(Context context, int key, boolean defaultValue) {
		SharedPreferences preferences = getSharedPreferences(context);
		return preferences.getBoolean(context.getString(key), defaultValue);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		SharedPreferences preferences = getSharedPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * A value of another type under this key makes getInt throw ClassCastException, and the method
	 * returns defaultValue instead.
	 */
	public static int getIntPreference(Context context, int key, int defaultValue) {
		try {
			SharedPreferences preferences = getSharedPreferences(context);
			return preferences.getInt(context.getString(key), defaultValue);
		} catch (ClassCastException cce) {
			return defaultValue;
		}
	}

	public static int getIntPreference(Context context, String key, int defaultValue) {
		try {
			SharedPreferences preferences = getSharedPreferences(context);
			return preferences.getInt(key, defaultValue);
		} catch (ClassCastException cce) {
			return defaultValue;
		}
	}

	public static String getStringPreference(Context context, int key, String defaultValue) {
		SharedPreferences preferences = getSharedPreferences(context);
		return preferences.getString(context.getString(key), defaultValue);
	}

	public static String getStringPreference(Context context, String key, String defaultValue) {
		SharedPreferences preferences = getSharedPreferences(context);
		return preferences.getString(key, defaultValue);
	}

	public static void savePreference(Context context, int key, int value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(context.getString(key), value);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public static void savePreference(Context context, String key, int value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(key, value);
		editor.commit();
	}

	public static void savePreference(Context context, int key, String value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(context.getString(key), value);
		editor.commit();
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(key, value);
		editor.commit();
	}

	public static void savePreference(Context context, int key, Boolean value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(context.getString(key), value);
		editor.commit();
	}

	public static void savePreference(Context context, String key, Boolean value) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(key, value);
		editor.commit();
	}
	public static void removePreference(Context context, int key) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(context.getString(key));
		editor.commit();
	}

	public static void removePreference(Context context, String key) {
		SharedPreferences preferences = getSharedPreferences(context);

		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(key);
		editor.commit();
	}

	/**
	 * Builds the password for SecurePreferences, so it must return the same string on every run or
	 * entries already written can no longer be read.
	 */
	private static String getNewKey(Context context) {
		String deviceSerialNumber = getDeviceSerialNumber(context);
		// The serial is copied whole first; then, for each index i below 55, the loop appends the
		// serial's i-th character and KEY's i-th character when they exist, and NEW_KEY's i-th
		// character, which NEW_KEY must always have.
		StringBuilder newKey = new StringBuilder(deviceSerialNumber);
		int serialNumberLength = deviceSerialNumber.length();

		for (int i = 0; i < 55; i++) {
			if (serialNumberLength > i) {
				newKey.append(deviceSerialNumber.charAt(i));
			}

			if (KEY.length() > i) {
				newKey.append(KEY.charAt(i));
			}

			newKey.append(NEW_KEY.charAt(i));
		}

		// The combined text is reversed and then encoded; flag 2 is Base64.NO_WRAP, so no line
		// breaks appear. Padding '=' is removed, the encoding is reversed again, and at most 40
		// characters are kept: a 100-character encoding yields its last 40 characters in reverse,
		// while a 30-character one is used whole.
		String newKeyEncoded = Base64.encodeToString(newKey.reverse().toString().getBytes(),
				0x00000002).replace("=", "");
		int indexKey = newKeyEncoded.length() <= 40 ? newKeyEncoded.length() : 40;
		String reversedKey = new StringBuilder(newKeyEncoded).reverse().substring(0, indexKey);

		return reversedKey;
	}

	/**
	 * Copies only String, Boolean and Integer values, so longs, floats and string sets are
	 * dropped. After one commit the old store is wiped; nothing happens when it is empty.
	 */
	private static void copyUnsafePreferencesToSafe(SharedPreferences unsafePreferences, SecurePreferences newPreferences) {
		Map preferences = unsafePreferences.getAll();

		if (null != preferences && !preferences.isEmpty()) {
			SharedPreferences.Editor editor = newPreferences.edit();

			for (Iterator iterator = preferences.keySet().iterator(); iterator.hasNext(); ) {
				String key = (String) iterator.next();
				Object value = preferences.get(key);

				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				}
			}

			editor.commit();

			unsafePreferences.edit().clear().commit();
		}
	}

	/**
	 * Reads Build.SERIAL through reflection and uses Settings.Secure.ANDROID_ID when the serial is
	 * empty or any exception is thrown.
	 */
	private static String getDeviceSerialNumber(Context context) {
		try {
			Class<?> c = Class.forName("android.os.Build");
			Field serial = c.getField("SERIAL");

			String deviceSerial = (String) serial.get(null);

			if (TextUtils.isEmpty(deviceSerial)) {
				deviceSerial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			return deviceSerial;
		} catch (Exception e) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}
