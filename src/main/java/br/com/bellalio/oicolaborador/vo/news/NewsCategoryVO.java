package br.com.bellalio.oicolaborador.vo.news;

import java.io.Serializable;
import java.util.List;

/**
 * News filter category with its subcategories; Gson reads keys named like the fields.
 */
public class NewsCategoryVO implements Serializable {

    public int id;

    public String name;

    public List<NewsSubCategoryVO> subcategories;
}
