/*
 * Holds one clock-in for the web service: the Date stays on the device, and its text form goes out
 * under the "clockInTime" key. setClockInTime keeps both in step, using the default time zone; the
 * id, user id and Date carry Expose flags for neither serialization nor deserialization, and
 * getJson hands the whole object to the shared Gson.
 */
package br.com.bellalio.oicolaborador.vo;

import br.com.bellalio.oicolaborador.http.Service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmployeeClockInVO {

    @Expose(deserialize = false, serialize = false)
    Long id;

    @Expose(deserialize = false, serialize = false)
    String userId;

    @SerializedName("onlineClockIn")
    boolean onlineClockIn;

    @SerializedName("coordinates")
    CoordinatesVO coordinates;

    @Expose(deserialize = false, serialize = false)
    Date clockInTime;

    /**
     * This string, not the Date, carries the clock-in time in JSON; it is empty when no Date is
     * set.
     */
    @Expose
    @SerializedName("clockInTime")
    public String formatedClockInTime;

    @SerializedName("address")
    ClockInAddressVO address;

    public EmployeeClockInVO() {
        super();
    }

    /**
     * id is a Long unboxed here, so setId must be called first; a null id throws
     * NullPointerException.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getClockInTimeDate(){
        return clockInTime;
    }

    public String getFormatedClockInTime() {
        return formatedClockInTime;
    }

    /**
     * Updates the formatted time to the model that webService expects
     */
    public void setFormatedClockInTime(){
        // Call after clockInTime changes by other means to refresh the sent text; setClockInTime
        // already does this itself.
        this.formatedClockInTime = this.getParsedDateString();
    }

    /**
     * Sets the clock-in time and updates its ISO 8601 formatted value
     */
    public void setClockInTime(Date _clockInTime) {
        this.clockInTime = _clockInTime;
        this.formatedClockInTime = this.getParsedDateString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOnlineClockIn() {
        return onlineClockIn;
    }

    public void setOnlineClockIn(boolean onlineClockIn) {
        this.onlineClockIn = onlineClockIn;
    }

    public CoordinatesVO getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(CoordinatesVO coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Return this object as JSON
     *
     * @return string
     */
    public String getJson() {
        return Service.getGson().toJson(this);
    }

    /**
     * Return the time parsed as ISO 8601
     *
     * e.g: 2016-07-31T19:08:51-0300
     *
     * @return string
     */
    private String getParsedDateString() {
        // A new formatter per call means no SimpleDateFormat instance is shared across threads; a
        // null Date yields an empty string, not an exception.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        return (clockInTime != null) ? dateFormat.format(clockInTime) : "";
    }
}
