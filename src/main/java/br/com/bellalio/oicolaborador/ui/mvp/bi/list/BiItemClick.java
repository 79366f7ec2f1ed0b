/*
 * Callback through which BiListFragment receives a tapped BI panel item from its adapter.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.list;

import br.com.bellalio.oicolaborador.vo.BiItemVO;

public interface  BiItemClick {

    void biItemClick(BiItemVO item);
}
