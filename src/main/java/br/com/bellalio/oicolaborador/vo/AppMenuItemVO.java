/*
 * Reads an app menu entry's package id, banner and icon URLs, description and name from a JSON
 * object and exposes them through read-only getters.
 */
package br.com.bellalio.oicolaborador.vo;

import org.json.JSONObject;

public class AppMenuItemVO {

	private String mBannerUrl;
	private String mDescription;
	private String mName;
	private String mPackageId;
	private String mIconUrl;

	/**
	 * Keys missing from the JSON become empty strings instead of throwing.
	 */
	public AppMenuItemVO(final JSONObject json) {
		mPackageId = json.optString("packageId");
		mBannerUrl = json.optString("bannerUrl");
		mDescription = json.optString("description");
		mIconUrl = json.optString("iconUrl");
		mName = json.optString("name");
	}

	public String getBannerUrl() {
		return mBannerUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getName() {
		return mName;
	}

	public String getPackageId() {
		return mPackageId;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

}
