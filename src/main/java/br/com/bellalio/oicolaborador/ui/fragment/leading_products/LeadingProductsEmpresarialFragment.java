/*
 * Supplies the base leading products screen with items parsed from the JSON product list stored in
 * preferences.
 */
package br.com.bellalio.oicolaborador.ui.fragment.leading_products;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.LeadingProductVO;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Leading products screen whose items are read from the stored product list preference.
 */
public class LeadingProductsEmpresarialFragment extends LeadingProductsFragment {

    @Override
    protected List<LeadingProductVO> getItems() {

        String productList = PreferencesSafeUtils.getStringPreference(getActivity(), R.string.pref_leading_product_list, "");
        List<LeadingProductVO> products = new ArrayList<>();

        // Any parse error is printed and the empty list is returned. A null parse result is
        // returned as is, and the base class treats it as no items.
        try {
            Type type = new TypeToken<ArrayList<LeadingProductVO>>(){}.getType();
            products = Service.getGson().fromJson(productList, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return products;
    }
}
