/*
 * Copies parts of an Android Address into exposed string fields for JSON; a null Address leaves
 * every field null, and reference is never set by this constructor.
 */
package br.com.bellalio.oicolaborador.vo;

import android.location.Address;

import com.google.gson.annotations.Expose;

public class AddressVO {
	
	@Expose
	public String street;
	@Expose
	public String neighborhood;
	@Expose
	public String city;
	@Expose
	public String postalCode;
	@Expose
	public String state;
	@Expose
	public String reference;

	public AddressVO(Address address) {

		if(address!=null) {

			this.street = address.getFeatureName();
			this.neighborhood = address.getSubLocality();
			this.city = address.getSubAdminArea();
			this.postalCode = address.getPostalCode();
			this.state = address.getAdminArea();

		}

	}

}
