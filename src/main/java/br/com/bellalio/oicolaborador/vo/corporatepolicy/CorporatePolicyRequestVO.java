/*
 * Wraps a single PageVO; Gson writes it under the field name page.
 */
package br.com.bellalio.oicolaborador.vo.corporatepolicy;

import br.com.bellalio.oicolaborador.vo.PageVO;

public class CorporatePolicyRequestVO {
    public PageVO page;

    public CorporatePolicyRequestVO(PageVO page){
        this.page = page;
    }
}
