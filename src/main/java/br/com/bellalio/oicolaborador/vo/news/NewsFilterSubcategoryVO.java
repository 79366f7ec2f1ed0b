/*
 * Subcategory chosen in a news filter; toJson writes only subcategoryId.
 */
package br.com.bellalio.oicolaborador.vo.news;

import java.io.Serializable;

public class NewsFilterSubcategoryVO implements Serializable {

    public int categoryId;
    public int subcategoryId;
}
