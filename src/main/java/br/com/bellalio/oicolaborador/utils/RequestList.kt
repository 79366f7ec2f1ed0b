/*
 * Keeps a list of Retrofit calls that were enqueued and have not yet finished, so they can be
 * cancelled later. enqueue adds the call and wraps the callback so that the call leaves the list
 * before the caller's callback runs. cancel and cancelAll cancel calls and drop them from the
 * list.
 */
package br.com.bellalio.oicolaborador.utils

import java.util.LinkedList

import retrofit2.Call
import retrofit2.Response

class RequestList : LinkedList<Call<*>>() {
    fun <T> enqueue(call: Call<T>, callback: retrofit2.Callback<T>): Call<T> {
        add(call)
        call.enqueue(Wrapper(callback))
        return call
    }

    /**
     * This overload is for calls with no body whose callback takes Void?. Unlike the generic
     * overload, it returns nothing.
     */
    fun enqueue(call: Call<Void>, callback: retrofit2.Callback<Void?>) {
        add(call)
        call.enqueue(Wrapper(callback))
    }

    fun cancel(call: Call<*>) {
        call.cancel()
        remove(call)
    }

    fun cancelAll() {
        // Clearing once after the loop, rather than removing each call inside it, avoids changing
        // the list while iterating over it.
        for (c in this) {
            c.cancel()
        }

        clear()
    }

    /**
     * Each of these overrides only delegates to LinkedList with Call<*> parameter types.
     */
    override fun contains(c: Call<*>) = super.contains(c)

    override val size: Int
        get() = super.size

    override fun indexOf(c: Call<*>) = super.indexOf(c)

    override fun lastIndexOf(c: Call<*>) = super.lastIndexOf(c)

    override fun removeAt(i: Int) = super.removeAt(i)

    override fun remove(c: Call<*>) = super.remove(c)

    // Drops the call from the list once it completes, then forwards the result
    private inner class Wrapper<T>(private val callback: retrofit2.Callback<T>) : retrofit2.Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            remove(call)
            callback.onResponse(call, response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            remove(call)
            callback.onFailure(call, t)
        }
    }
}
