package br.com.bellalio.oicolaborador.vo;

public class StateVO extends LocationVO {
	int ufId;
	String ufName;

	public int getUfId() {
		return ufId;
	}

	public void setUfId(int ufId) {
		this.ufId = ufId;
	}

	public String getUfName() {
		return ufName;
	}

	public void setUfName(String ufName) {
		this.ufName = ufName;
	}

	/**
	 * The location name of a state is its ufName.
	 */
	@Override
	public String getLocatioName() {
		return ufName;
	}
}
