/*
 * Report of an external equipment problem: equipment and problem type, details, address and
 * coordinates go out as JSON through the shared Gson, while fields marked Expose(serialize =
 * false) hold data used only on the device. The EXIF constructor reads GPS tags from a photo,
 * converts them to degrees, signs them by hemisphere and builds the coordinates from the result.
 */
package br.com.bellalio.oicolaborador.vo;

import android.media.ExifInterface;
import android.net.Uri;

import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExternalEquipVO implements Serializable {

	private static final long serialVersionUID = -4835572718769591853L;

	/* BUILD TIME */
	@SerializedName("equipmentType")
	public EquipTypeVO equipmentType;
	@SerializedName("problemType")
	public ProblemTypeVO problemType;
	@SerializedName("moreInfo")
	public String moreInfo;
	@SerializedName("address")
	public AddressVO address; 
	@SerializedName("coordinates")
	public CoordinatesVO coordinates; 

	/* RUN TIME */
	@Expose(serialize = false)
	public double latitude;
	@Expose(serialize = false)
	public double longitude;
	@Expose(serialize = false)
	public String latitudeRef;
	@Expose(serialize = false)
	public String longitudeRef;
	@Expose(serialize = false)
	public double latitudeFormated;
	@Expose(serialize = false)
	public double longitudeFormated;
	@Expose(serialize = false)
	public String latLong;
	@Expose(serialize = false)
	public Uri imgURI;
	@Expose(serialize = false)
	public int problemPosition;

	public ExternalEquipVO() {}

	public ExternalEquipVO(ExifInterface exif) {
		String coord;
		String coordRef;
		coord = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		// coordRef holds the longitude value, not a reference tag; both values must be present
		// before any conversion.
		coordRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		// Without both tags, every coordinate field stays at 0 or null and coordinates is left
		// unset.
		if(coordRef != null && coord != null){
			this.latitude = Util.convertToDegree(coord);
			this.longitude = Util.convertToDegree(coordRef);
			this.latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			this.longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			// Signs come from the reference tags: latitude 22.9 with ref "S" becomes -22.9,
			// longitude 43.2 with ref "W" becomes -43.2.
			this.latitudeFormated = this.formatCoord(this.latitude, this.latitudeRef);
			this.longitudeFormated = this.formatCoord(this.longitude, this.longitudeRef);
			this.coordinates = new CoordinatesVO(this.latitudeFormated, this.longitudeFormated);
		}
	}

	private double formatCoord(final double coord, final String coordRef){
		// Any other reference, such as N or E, or none, leaves the value positive.
		if("W".equals(coordRef) || "S".equals(coordRef)){
			return coord * -1;
		}else{
			return coord;
		}
	}

	public String toJson(){
		return Service.getGson().toJson(this);
	}

}
