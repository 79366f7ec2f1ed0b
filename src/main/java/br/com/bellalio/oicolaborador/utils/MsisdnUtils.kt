/*
 * Formats an Msisdn for display as an optional parenthesized area code followed by the number,
 * with the last four digits split off by a hyphen. The one-argument overload passes true for
 * withAreaCode.
 */
package br.com.bellalio.oicolaborador.utils

import br.com.bellalio.oicolaborador.vo.Msisdn

object MsisdnUtils {

    @JvmStatic
    fun format(msisdn: Msisdn, withAreaCode: Boolean = true): String {
        val builder = StringBuilder()

        if (withAreaCode && msisdn.area.isNotEmpty()) {
            builder.append("(${msisdn.area}) ")
        }

        // Separates the last four digits with a hyphen
        val split = msisdn.number.length - 4
        // With four or fewer digits, split is zero or negative, so the number is appended whole.
        // For example, 987654321 gives split 5 and prints 98765-4321.
        if (split <= 0) {
            builder.append(msisdn.number)

        } else {
            builder.append(msisdn.number.subSequence(0, split))
            builder.append("-")
            builder.append(msisdn.number.subSequence(split, msisdn.number.length))
        }

        return builder.toString()
    }

    @JvmStatic
    fun format(msisdn: Msisdn) =
        format(msisdn, true)
}
