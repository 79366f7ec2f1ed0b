/*
 * Shows the offers for the current profile in a list, requested once each time the view is
 * created. loadOffers shows a non-cancelable progress dialog and enqueues an OffersCallback, which
 * dismisses the dialog and either binds a new OffersAdapter to the returned list or passes the
 * failure to HttpResponseUtil. Tapping an offer starts OfferDetailActivity with the offer as the
 * "offer" extra.
 */
package br.com.bellalio.oicolaborador.ui.mvp.offer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.offer.OffersAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.activity.OfferDetailActivity;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.OfferListWrapperVO;
import br.com.bellalio.oicolaborador.vo.OfferVO;

import java.util.List;

public class OffersFragment extends BaseFragment implements OfferItemClick {

    private View rootView;
    private ListView ltvOffers;
    private ProgressDialog progressDialog;

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.changeTitle( getResources().getString(R.string.txt_ofertas));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.OFERTAS);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_offers, container, false);
        ltvOffers = rootView.findViewById(R.id.fragmentOffers_list);

        loadOffers();
        return rootView;
    }

    private void loadOffers() {

        // The user cannot dismiss this dialog; both callback paths dismiss it, so it stays up
        // until the request finishes.
        progressDialog = ProgressDialog.show(getActivity(), "", "Carregando ofertas...", true, false, null);
        Service.getApi()
                .getOffers(ProfileUtils.getCurrentMsisdn(requireContext()))
                .enqueue(new OffersCallback());
    }

    private class OffersCallback extends DefaultCallback<OfferListWrapperVO> {

        @Override
        public void onSuccess(OfferListWrapperVO response) {

            if(progressDialog != null){
                progressDialog.dismiss();
            }

            setOffers(response.getOffers());
        }

        @Override
        public void onFailure(Throwable t) {

            if(progressDialog != null){
                progressDialog.dismiss();
            }

            HttpResponseUtil.processFailure(mContext, t);
        }
    }

    private void setOffers(List<OfferVO> offers) {

        // A null list leaves the list view without an adapter; otherwise a new adapter replaces
        // any earlier one, with this fragment handling clicks.
        if(offers != null){
            OffersAdapter adapter = new OffersAdapter(getContext(), offers, this);
            ltvOffers.setAdapter(adapter);
        }
    }

    @Override
    public void offerItemClick(OfferVO offerVO) {

        Intent intent = new Intent(getContext(), OfferDetailActivity.class);
        intent.putExtra("offer", offerVO);
        startActivity(intent);
    }
}
