/*
 * Adapts Retrofit's callbacks into success, error and failure hooks, and ignores any call that was
 * cancelled. A response counts as success only when it is 2xx and onResponseToSuccess accepts it,
 * which by default needs a non-null body. Anything else has its error body parsed as MessageVO and
 * goes to onError, whose default turns it into onFailure with a ServiceErrorAsException.
 */
package br.com.bellalio.oicolaborador.http

import br.com.bellalio.oicolaborador.vo.MessageVO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

abstract class DefaultCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {

        if (call.isCanceled) return

        // A 2xx with a null body also falls through to onError with its own code; errorBody is
        // then null, so the content is null too.
        if (response.isSuccessful && onResponseToSuccess(call, response)) return

        val converter = Service.retrofit.responseBodyConverter<MessageVO>(MessageVO::class.java, arrayOfNulls<Annotation>(0))

        val body = response.errorBody()

        var content: MessageVO? = null

        if (body != null) {
            try {
                // An unparsable error body leaves content null, so a 500 with an HTML page ends as
                // ServiceErrorAsException(500, null).
                content = converter.convert(body)
            } catch (e: Exception) {
                //Ignore.
            }
        }

        // 403 carries the update URL in a header; wrap the message so it can be passed on.
        if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) content = (content?.let { MessageVO.Url(it) } ?: MessageVO.Url()).apply { url = response.headers().get("X-MIP-VC-UPDATE-URL") }

        onError(call, response, content)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {

        if (call.isCanceled) return

        onFailure(t)
    }

    abstract fun onFailure(t: Throwable)

    open fun onSuccess(call: Call<T>, response: Response<T>, result: T) {

        onSuccess(result)
    }

    abstract fun onSuccess(result: T)

    open fun onError(call: Call<T>, response: Response<T>, content: MessageVO?) {

        onError(response.code(), content)
    }

    open fun onError(code: Int, content: MessageVO?) {

        onFailure(ServiceErrorAsException(code, content))
    }

    protected open fun onResponseToSuccess(call: Call<T>, response: Response<T>): Boolean {

        return response.body()?.apply {

            onSuccess(call, response, this)

        } != null
    }

    abstract class VoidT : DefaultCallback<Void?>() {

        override fun onResponseToSuccess(call: Call<Void?>, response: Response<Void?>): Boolean {

            onSuccess(call, response, null)

            return true
        }
    }
}
