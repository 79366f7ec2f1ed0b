package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

/**
 * Latitude and longitude kept as text, as sent to the server and stored in the ponto table.
 */
public class CoordinatesVO implements Serializable {

    private String latitude;
    private String longitude;

    public CoordinatesVO(double latitude, double longitude) {
        this(String.valueOf(latitude), String.valueOf(longitude));
    }

    public CoordinatesVO(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
