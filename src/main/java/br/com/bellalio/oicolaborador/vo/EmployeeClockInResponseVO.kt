/*
 * A Gson-mapped response holding a single nullable clockInServerTime string.
 */
package br.com.bellalio.oicolaborador.vo

import com.google.gson.annotations.SerializedName

data class EmployeeClockInResponseVO(
    @SerializedName("clockInServerTime")
    var clockInServerTime: String?
)
