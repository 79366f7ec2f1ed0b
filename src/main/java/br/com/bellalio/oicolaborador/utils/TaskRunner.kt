/*
 * Runs work on one shared background thread and hands each result to the main thread. execute
 * submits the Callable to a single-thread executor, so tasks run one at a time in submission
 * order. It then posts the Callback through a Handler on the main looper.
 */
package br.com.bellalio.oicolaborador.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskRunner {

    private val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor()
    private val HANDLER = Handler(Looper.getMainLooper())

    interface Callable<T> {
        fun call(): T
    }

    interface Callback<T> {
        fun complete(result: T)
    }

    interface Task<T> : Callable<T>, Callback<T>

    // Runs the callable in the background and delivers the result on the main thread
    @JvmStatic
    fun <T> execute(callable: Callable<T>, callback: Callback<T>) {
        EXECUTOR.execute {
            // If call throws, the exception stays on the executor thread and complete is never
            // posted.
            val result = callable.call()
            HANDLER.post {
                callback.complete(result)
            }
        }
    }

    /**
     * A Task supplies both the work and the callback itself.
     */
    @JvmStatic
    fun <T> execute(task: Task<T>) =
        execute(task, task)
}
