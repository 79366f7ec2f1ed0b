/*
 * Represents a phone number as country, area and number digit strings. It is parcelable for
 * Android and turns into and out of a single JSON string through Converter. The string constructor
 * strips non-digits, then takes a two-digit country code and a two-digit area code from the front,
 * depending on how many digits remain. toString joins the parts back and leaves out country and
 * area when the area is empty, so the two functions define the stored text form.
 */
package br.com.bellalio.oicolaborador.vo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import kotlinx.parcelize.Parcelize

@Parcelize
data class Msisdn(
    var country: String = DEFAULT_COUNTRY_CODE,
    var area: String,
    var number: String
) : Parcelable {

    constructor(
        area: String,
        number: String) : this(
            country = DEFAULT_COUNTRY_CODE,
            area = area,
            number = number)

    // Keeps only digits, then takes country and area codes from the front when present
    constructor(_msisdn: String) : this(
        country = "55",
        area = "",
        number = "") {

        // For example, "+55 (11) 98765-4321" becomes 5511987654321, which has 13 digits, so
        // country 55 and then area 11 leave the number 987654321.
        var string = _msisdn.replace(Regex("[^\\d]"), "")

        // Any string of twelve or more digits is taken to start with a country code; otherwise the
        // country stays 55.
        if (string.length >= 12) {
            country = string.substring(startIndex = 0, endIndex = 2)
            string = string.substring(startIndex = 2)
        }

        // Ten or more remaining digits start with a two-digit area code; shorter input, such as a
        // local 8- or 9-digit number, is all number with an empty area.
        if (string.length >= 10) {
            area = string.substring(startIndex = 0, endIndex = 2)
            string = string.substring(startIndex = 2)
        }

        number = string
    }

    override fun toString() =
        when {
            // Without an area only the number is emitted, so the country code is dropped as well.
            area.isEmpty() -> number
            else -> "$country$area$number"
        }

    companion object {
        const val DEFAULT_COUNTRY_CODE = "55"
    }

    class Converter : JsonSerializer<Msisdn>,
                      JsonDeserializer<Msisdn> {

        override fun serialize(
            src: Msisdn?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?) =

            when (src) {
                null -> JsonNull.INSTANCE
                else -> JsonPrimitive(src.toString())
            }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?): Msisdn? {

            // A null element yields a null Msisdn, and JSON numbers, objects and arrays are
            // rejected.
            if (json == null) {
                return null
            }

            if (!json.isJsonPrimitive || !json.asJsonPrimitive.isString) {
                throw JsonParseException("Can not parse msisdn from non string.")
            }

            // Parsing goes through the same string constructor, so a value serialized by toString
            // reads back through the same digit rules.
            return Msisdn(json.asJsonPrimitive.asString)
        }
    }
}
