/*
 * Persists the access and refresh tokens in shared preferences, and after every write rebuilds
 * ServiceHeader so the Authorization header follows the stored token. set writes both tokens and
 * clear nulls both. update keeps the old refresh token when the new one is null.
 */
package br.com.bellalio.oicolaborador.http

import android.content.SharedPreferences
import br.com.bellalio.oicolaborador.api.MyApplication
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils
import br.com.bellalio.oicolaborador.vo.AccessTokenVO

object ServiceSession {

    private const val PREFERENCE_ACCESS_TOKEN = "PreferenceAccessToken"
    private const val PREFERENCE_REFRESH_TOKEN = "PreferenceRefreshToken"

    private val preferences: SharedPreferences
        get() = PreferencesSafeUtils.getSharedPreferences(MyApplication.getInstance())

    val accessToken: String?
        get() = preferences.getString(PREFERENCE_ACCESS_TOKEN, null)

    val refreshToken: String?
        get() = preferences.getString(PREFERENCE_REFRESH_TOKEN, null)

    @JvmStatic
    fun set(token: AccessTokenVO) {

        // apply updates the in-memory preferences at once, so ServiceHeader.update below already
        // reads the new token even though the disk write happens later.
        preferences.edit().putString(PREFERENCE_ACCESS_TOKEN, token.access).apply()

        preferences.edit().putString(PREFERENCE_REFRESH_TOKEN, token.refresh).apply()

        ServiceHeader.update()
    }

    @JvmStatic
    fun update(token: AccessTokenVO) {

        preferences.edit().putString(PREFERENCE_ACCESS_TOKEN, token.access).apply()

        token.refresh?.apply { preferences.edit().putString(PREFERENCE_REFRESH_TOKEN, this).apply() }

        ServiceHeader.update()
    }

    @JvmStatic
    fun clear() {

        preferences.edit().putString(PREFERENCE_ACCESS_TOKEN, null).apply()

        preferences.edit().putString(PREFERENCE_REFRESH_TOKEN, null).apply()

        ServiceHeader.update()
    }
}
