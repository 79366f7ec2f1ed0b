package br.com.bellalio.oicolaborador.vo;

public class CityVO extends LocationVO {
	Integer ufId;
	Integer cityId;
	String cityName;
	
	/**
	 * @return the ufId
	 */
	public int getUfId() {
		return ufId;
	}
	/**
	 * @param ufId the ufId to set
	 */
	public void setUfId(int ufId) {
		this.ufId = ufId;
	}
	/**
	 * @return the cityId
	 */
	public int getCityId() {
		return cityId;
	}
	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The location name of a city is its cityName.
	 */
	@Override
	public String getLocatioName() {
		return cityName;
	}
	
}
