/*
 * Plain address holder with public fields; the Cursor and JSONObject constructors read nothing, so
 * every field stays null until assigned directly.
 */
package br.com.bellalio.oicolaborador.vo;

import android.database.Cursor;

import org.json.JSONObject;

public class ClockInAddressVO {

	public String street;
	public String neighborhood;
	public String city;
	public String postalCode;
	public String state;


	public ClockInAddressVO(Cursor cursor) {
	}
	
	public ClockInAddressVO(JSONObject json) {
	}
	
	public ClockInAddressVO() {
		super();
	}
}
