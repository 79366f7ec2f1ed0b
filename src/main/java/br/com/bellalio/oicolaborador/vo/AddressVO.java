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

	public AddressVO(Address paramAddress) {

		// A null Address leaves every field null; reference is never filled by this constructor.
		if(paramAddress!=null) {

			// street comes from the feature name and city from the sub-admin area, not from the
			// thoroughfare or the locality.
			this.street = paramAddress.getFeatureName();
			this.neighborhood = paramAddress.getSubLocality();
			this.city = paramAddress.getSubAdminArea();
			this.postalCode = paramAddress.getPostalCode();
			this.state = paramAddress.getAdminArea();

		}

	}

}
