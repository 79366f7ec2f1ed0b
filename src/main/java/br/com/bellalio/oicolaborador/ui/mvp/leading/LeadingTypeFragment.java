/*
 * First screen of the leading flow, where the user picks a business or retail lead or opens
 * offers. Each choice replaces the main content through BaseFragment.changeContentMain. The two
 * lead choices open a LeadingFragment whose arguments carry only the chosen type.
 */
package br.com.bellalio.oicolaborador.ui.mvp.leading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.offer.OffersFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;

public class LeadingTypeFragment extends BaseFragment {

    /**
     * Values stored under LEADING_TYPE_PARAMETER. LeadingFragment compares only against
     * LEADING_TYPE_EMPRESA, so any other value behaves as retail.
     */
    public static final int LEADING_TYPE_EMPRESA = 2;
    public static final int LEADING_TYPE_VAREJO = 3;
    public static final String LEADING_TYPE_PARAMETER = "LeadingType";

    private static LeadingTypeFragment leadingFragment ;

    public static LeadingTypeFragment getInstance() {
        return  (leadingFragment == null)?new LeadingTypeFragment():leadingFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(getActivity(), "Eu indico");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root element are
        // ignored.
        View view = inflater.inflate(R.layout.fragment_leading_types, null);

        super.changeTitle(getResources().getString(R.string.txt_leading));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.LEADING);

        View empresarial = view.findViewById(R.id.fragLeadingTypeEmpresarial);
        View varejo = view.findViewById(R.id.fragLeadingTypeVarejo);
        View ofertas = view.findViewById(R.id.fragLeadingTypeOfertas);

        empresarial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leadingTypeSelection(LEADING_TYPE_EMPRESA);
            }
        });

        varejo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leadingTypeSelection(LEADING_TYPE_VAREJO);
            }
        });

        ofertas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffers();
            }
        });

        return view;
    }

    /**
     * The new bundle replaces any earlier arguments, so it carries no START_NEW_LEADING flag and
     * no HomeMenuItemVO. The int is boxed and stored as a Serializable, and getInt in
     * LeadingFragment still reads it.
     */
    public void leadingTypeSelection(int leadingType) {
        LeadingFragment leadingFragment = LeadingFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LEADING_TYPE_PARAMETER, leadingType);
        leadingFragment.setArguments(bundle);
        super.changeContentMain(leadingFragment);
    }

    public void openOffers() {
        // Offers get an empty argument bundle.
        OffersFragment offersFragment = OffersFragment.newInstance();
        Bundle bundle = new Bundle();
        offersFragment.setArguments(bundle);
        super.changeContentMain(offersFragment);
    }

}
