/*
 * Paging state sent to and read from the service: the current page, the page size and the total
 * page count. nextPage moves forward until hasLoadedAllItems holds. The latitude and longitude
 * fields ride along locally only.
 */
package br.com.bellalio.oicolaborador.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageVO implements Serializable {

    @SerializedName("currentPage")
    public int currentPage;

    @SerializedName("quantityPerPage")
    public int quantityPerPage;

    @SerializedName("totalPages")
    public int totalPages;

    /**
     * transient keeps these fields out of both the Gson JSON and Java serialization.
     */
    public transient String latitude;
    public transient String longitude;

    public PageVO(){

    }

    public PageVO(int currentPage, int quantityPerPage){
        this.currentPage = currentPage;
        this.quantityPerPage = quantityPerPage;
    }

    public boolean hasLoadedAllItems() {
        // Example: currentPage 3 and totalPages 3 give true. While totalPages is still 0, any
        // non-negative page also counts as fully loaded.
        return this.currentPage >= this.totalPages;
    }

    public void nextPage(){
        // The guard stops currentPage from passing totalPages, so repeated calls at the last page
        // change nothing.
        if (!hasLoadedAllItems()) {
            currentPage++;
        }
    }

}
