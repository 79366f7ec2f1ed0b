/*
 * Serializable clock-in configuration whose single field, the SMS number, is bound by Gson to the
 * "clockInSmsNumber" JSON key and reached through a getter and setter.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockInConfigVO implements Serializable{
    private static final long serialVersionUID = -9105374146031638416L;

    @SerializedName("clockInSmsNumber")
    String clockInSmsNumber;

    /**
     * @return the clockInSmsNumber
     */
    public String getClockInSmsNumber() {
        return clockInSmsNumber;
    }

    /**
     * @param clockInSmsNumber the clockInSmsNumber to set
     */
    public void setClockInSmsNumber(String clockInSmsNumber) {
        this.clockInSmsNumber = clockInSmsNumber;
    }
}
