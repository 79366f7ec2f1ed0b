/*
 * One category chosen in a news filter, whose subcategories NewsFilterVO.toJson writes under it.
 */
package br.com.bellalio.oicolaborador.vo.news;

import java.io.Serializable;
import java.util.List;

public class NewsFilterCategoryVO implements Serializable {

    public int categoryId;
    public boolean existSubcategory;
    public List<NewsFilterSubcategoryVO> filterSubcategories;


}
