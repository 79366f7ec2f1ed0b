/*
 * Keeps a synchronized, cached map of request headers built from fixed values plus the stored
 * access token as a Bearer Authorization entry. The first read builds the map and caches it.
 * setHeader and removeHeader copy the map and replace it, while update rebuilds it from scratch
 * and drops any headers added since.
 */
package br.com.bellalio.oicolaborador.http

object ServiceHeader {

    private var mHeader: Map<String, String>? = null

    var headers: Map<String, String>
        @Synchronized
        get() {

            var result = mHeader

            if (result == null) result = dbHeaders

            return result.apply { mHeader = this }
        }
        @Synchronized
        private set(header) {
            mHeader = header
        }

    @JvmStatic
    @Synchronized
    fun setHeader(key: String, value: String) {

        headers = headers.toMutableMap().apply { put(key, value) }
    }

    @JvmStatic
    @Synchronized
    fun removeHeader(key: String) {

        headers = headers.toMutableMap().apply { remove(key) }
    }

    @JvmStatic
    fun update() {

        headers = dbHeaders
    }

    private val dbHeaders: Map<String, String>
        get() = mutableMapOf<String, String>().apply {

            put("X-MIP-CHANNEL", "Oi-COLABORADOR-ANDROID")

            put("X-MIP-ACCESS-TOKEN", "YOUR_ACCESS_TOKEN")

            put("X-MIP-APP-VERSION", "2.19.0")

            put("X-MIP-APP-VERSION-ID", 1.toString())

            put("X-MIP-DEVICE-ID", 1.toString())

            // This entry is left out when no token is stored, so requests then carry no
            // Authorization header.
            ServiceSession.accessToken?.apply { put("Authorization", "Bearer $this") }
        }
}
