/*
 * Reads and writes the current user's id, name and Msisdn through PreferencesSafeUtils, keyed by
 * string resources, with an empty string as the default when nothing is stored. The Msisdn is
 * saved as its toString() text and rebuilt with the Msisdn string constructor.
 */
package br.com.bellalio.oicolaborador.utils

import android.content.Context

import br.com.bellalio.oicolaborador.R
import br.com.bellalio.oicolaborador.vo.Msisdn

object ProfileUtils {

    @JvmStatic
    fun getCurrentUserId(context: Context): String =
        PreferencesSafeUtils.getStringPreference(context, R.string.pref_user_id, "")

    @JvmStatic
    fun getCurrentUserName(context: Context): String =
        PreferencesSafeUtils.getStringPreference(context, R.string.pref_user_name, "")


    @JvmStatic
    fun getCurrentMsisdn(context: Context): Msisdn {

        // An empty stored value parses to an Msisdn with country 55 and an empty area and number.
        return Msisdn(PreferencesSafeUtils.getStringPreference(
                context,
                R.string.pref_msisdn,
                ""))
    }

    @JvmStatic
    fun setCurrentMsisdn(context: Context, msisdn: Msisdn) {
        PreferencesSafeUtils.savePreference(
            context,
            R.string.pref_msisdn,
            msisdn.toString())
    }
}
