/*
 * A Timber tree that sends each loggable message to Firebase Crashlytics as a recorded non-fatal
 * exception. isLoggable drops priorities below the minimum given at construction. log builds a
 * text of priority letter, tag and message, wraps it in a new Exception, and trims that
 * exception's stack trace so it starts at the code that logged.
 */
package br.com.bellalio.oicolaborador.utils.timber

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

class CrashlyticsTree(private val minimum: Int) : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int) =
        priority >= minimum &&
                super.isLoggable(tag, priority)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

       val prefix = when (priority) {
           Log.VERBOSE -> "V"
           Log.DEBUG -> "D"
           Log.INFO -> "I"
           Log.WARN -> "W"
           Log.ERROR -> "E"
           Log.ASSERT -> "!"
           else -> "?"
       }

        // A null tag prints as "null", for example "[W] null: text".
        val fullMessage = String.format("[%s] %s: %s", prefix, tag, message)
        val exception = Exception(fullMessage)

        val trace = exception.stackTrace ?: arrayOf()
        var traceStart = -1

        // Skip frames from this tree and Timber so the trace starts at the caller
        for ((i, el) in trace.withIndex()) {
            // A frame is kept once its class is neither this tree nor Timber and does not start
            // with Timber's name, which also skips Timber's nested classes.
            if (el.className !in arrayOf(
                    CrashlyticsTree::class.java.canonicalName,
                    Timber::class.java.canonicalName ?: ";;") &&
                !el.className.startsWith(
                    Timber::class.java.canonicalName ?: ";;")) {

                traceStart = i
                break
            }
        }

        // If every frame matched, traceStart stays -1 and the full trace is kept.
        if (traceStart >= 0 && traceStart < trace.size)
            exception.stackTrace = trace.sliceArray(traceStart..trace.size - 1)

        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
