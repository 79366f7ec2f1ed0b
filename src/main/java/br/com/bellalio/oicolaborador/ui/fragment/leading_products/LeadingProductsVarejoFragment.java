package br.com.bellalio.oicolaborador.ui.fragment.leading_products;

import br.com.bellalio.oicolaborador.vo.LeadingProductVO;

import java.util.List;

/**
 * Leading products screen whose items are supplied through {@link #productVOList}.
 */
public class LeadingProductsVarejoFragment extends LeadingProductsFragment {

    /**
     * Must be assigned before the view is created. If it is null, the list shows no products.
     */
    public List<LeadingProductVO> productVOList;

    @Override
    protected List<LeadingProductVO> getItems() {
        return productVOList;
    }
}
