/*
 * Holds the month and categories chosen to filter news, and turns them into a request body by
 * concatenating a JSON string by hand.
 */
package br.com.bellalio.oicolaborador.vo.news;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class NewsFilterVO implements Serializable {

    public String filterMonth;
    public List<NewsFilterCategoryVO> filterCategories;


    /**
     * Builds e.g. {"tag":"x","month":"05","categories":[{"id":3, "subcategories":[{"id":7}]}],
     * <userEmail> }. Tag and month are left out when empty, and userEmail is appended as raw text,
     * so it must already be a formatted key/value fragment for the result to parse.
     */
    public String toJson(String userEmail, String newsTag) {

        String json = "{";

        if (!TextUtils.isEmpty(newsTag)) {
            json += "\"tag\":\"" + newsTag + "\",";

        }

        //Filtro de mes
        if (!TextUtils.isEmpty(filterMonth)) {
            json += "\"month\":\"" + filterMonth + "\",";

        }

        //Categorias
        json += "\"categories\":[";

        if (this.filterCategories != null && this.filterCategories.size() > 0) {

            for (NewsFilterCategoryVO categoryVO : this.filterCategories) {
                json += "{\"id\":" + categoryVO.categoryId;


                if (categoryVO.filterSubcategories != null && categoryVO.filterSubcategories.size() > 0) {

                    json += ", \"subcategories\":[";

                    for (NewsFilterSubcategoryVO subcategoryVO : categoryVO.filterSubcategories) {
                        json += "{\"id\":" + subcategoryVO.subcategoryId;
                        json += "},";
                    }

                    // Every subcategory ends with a comma; this cuts the last one. It runs only
                    // for a non-empty list, so the opening bracket is never cut.
                    json = json.substring(0, json.length() - 1); //Remover ultima virgula
                    json += "]";
                }


                json += "},";

            }

            // Same trailing-comma cut for categories, guarded by the non-empty check; with no
            // categories the output is "categories":[].
            json = json.substring(0, json.length() - 1); //Remover ultima virgula

        }

        json += "]";
        //Fim categorias


        json += ", " + userEmail + " }";


        return json;
    }

}
