/*
 * Describes one discount club offer as read by Gson, including its company, category, addresses
 * and rating figures. Identity is by id alone: equals and hashCode both ignore every other field.
 * Two offers with the same id are therefore equal even when their titles or ratings differ, so
 * collections treat them as the same element.
 */
package br.com.bellalio.oicolaborador.vo.discountclub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscountClubOfferVO implements Serializable {

    @SerializedName("id")
    public Long id;

    @SerializedName("company")
    public DiscountClubCompanyVO company;

    @SerializedName("category")
    public DiscountClubCategoryVO category;

    @SerializedName("title")
    public String title;

    @SerializedName("summary")
    public String summary;

    @SerializedName("description")
    public String description;

    @SerializedName("contactEmail")
    public String contactEmail;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("behavior")
    public String behavior;

    @SerializedName("address")
    public List<DiscountClubAddressVO> address;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("site")
    public String site;

    @SerializedName("amountRating")
    public Integer amountRating;

    @SerializedName("averageRating")
    public float averageRating;

    @SerializedName("userRating")
    public Integer userRating;

    /**
     * Requires the exact same class, so a subclass instance never equals a DiscountClubOfferVO;
     * two null ids count as equal, and a null id never equals a non-null one.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        final DiscountClubOfferVO test = (DiscountClubOfferVO) obj;
        return
                (id == test.id || (id != null && id.equals(test.id)));
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = 31 * hash + (null == id ? 0 : id.hashCode());
        return hash;
    }
}
