/*
 * Gson exclusion strategies driven by @Expose flags: Serialization and Deserialization each read
 * one flag through the abstract hook, which shouldSkipField calls for every field.
 */
package br.com.bellalio.oicolaborador.http.gson

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

abstract class ExposeExclusionStrategy : ExclusionStrategy {

    class Serialization : ExposeExclusionStrategy() {
        override fun shouldSkipFieldByAnnotation(expose: Expose): Boolean {
            return !expose.serialize
        }
    }

    class Deserialization : ExposeExclusionStrategy() {
        override fun shouldSkipFieldByAnnotation(expose: Expose): Boolean {
            return !expose.deserialize
        }
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // A null field or one without @Expose is never skipped, so unannotated fields stay in the
        // JSON.
        val annotation = f?.getAnnotation(Expose::class.java) ?: return false

        return shouldSkipFieldByAnnotation(annotation)
    }

    abstract fun shouldSkipFieldByAnnotation(expose: Expose): Boolean
}
