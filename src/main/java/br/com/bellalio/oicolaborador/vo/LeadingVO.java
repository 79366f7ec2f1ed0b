package br.com.bellalio.oicolaborador.vo;

import java.io.Serializable;

/**
 * Lead sent to POST 1/leading (company) or 1/leading-product-retail (retail).
 */
public class LeadingVO implements Serializable {

    private String name;
    private String phone;
    private String email;
    private String cnpj;
    private String cpf;
    private String extraInfo;
    private String city;
    private String state;
    private String[] productKeyList;

    public LeadingVO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setProductKeyList(String[] productKeyList) {
        this.productKeyList = productKeyList;
    }
}
