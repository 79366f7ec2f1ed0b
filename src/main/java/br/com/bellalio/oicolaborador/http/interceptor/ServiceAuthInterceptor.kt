/*
 * Retries requests that the server answers with HTTP 409 after renewing the session token. The
 * first thread to get a 409 while authCount is zero holds this instance's monitor. It calls the
 * auth endpoint with the refresh token, stores the parsed AccessTokenVO in ServiceSession and
 * replays its original request. Threads that get a 409 in the meantime wait on the same monitor
 * and then just replay theirs.
 */
package br.com.bellalio.oicolaborador.http.interceptor

import android.net.Uri
import br.com.bellalio.oicolaborador.http.Service
import br.com.bellalio.oicolaborador.http.ServiceSession
import br.com.bellalio.oicolaborador.vo.AccessTokenVO
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class ServiceAuthInterceptor : Interceptor {

    /**
     * A separate lock, so the counter can change while another thread holds this instance's
     * monitor during a renewal.
     */
    private val COUNT_LOCK = CountLock()

    private var authCount = 0

    private class CountLock


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        if (response.code == HttpURLConnection.HTTP_CONFLICT) {
            // Its body is closed first: the call cannot proceed again while it is open.
            response.close()
            var startRenewToken: Boolean
            synchronized(COUNT_LOCK) {
                // Only a thread that finds the count at zero starts a renewal; for example, two
                // concurrent 409s read 0 and then 1, so the second one waits and replays.
                startRenewToken = authCount++ == 0
            }
            if (startRenewToken) return synchronized(this) {
                val request: Request =
                    Request.Builder().url(Uri.parse(Service.url).buildUpon().path("auth").build().toString()).header(
                        "Accept",
                        "application/json"
                    ).header("grant_type", "refresh_token").header("refresh_token", ServiceSession.refreshToken ?: "").get().build()
                response = chain.proceed(request)
                synchronized(COUNT_LOCK) {
                    authCount--
                }
                // If the renewal fails, the auth response is returned to the caller in place of
                // the original 409.
                if (response.code != HttpURLConnection.HTTP_OK) {
                    return@synchronized response
                }
                var newToken: AccessTokenVO? = null
                try {
                    // A parse failure or an empty body leaves newToken null, and the auth response
                    // is returned.
                    newToken = Service.gson.fromJson(response.body?.string(), AccessTokenVO::class.java)
                } catch (e: Exception) {
                }
                if (newToken == null) {
                    return@synchronized response
                }
                ServiceSession.update(newToken)
                // Replays the same original request object once the session has been updated.
                response = chain.proceed(chain.request())
                return@synchronized response
            } else {
                // Blocks until any renewal holding this monitor has finished, then replays the
                // request once, without checking that a new token arrived.
                return synchronized(this) {
                    synchronized(COUNT_LOCK) {
                        authCount--
                    }

                    response = chain.proceed(chain.request())
                    return@synchronized response
                }
            }
        }
        return response
    }

}
