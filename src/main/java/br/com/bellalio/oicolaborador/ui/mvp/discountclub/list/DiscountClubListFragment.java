/*
 * Loads discount club offers for one tab and shows them in a two-column grid through
 * DiscountClubListAdapter. The tab type, state code and any filter come from the arguments. About
 * two seconds after the view is built, retrieveOffers makes a single request for highlights; for
 * the other types it starts at page 1 and attaches Paginate, whose onLoadMore calls
 * loadingNextPage as the user nears the end. mIsLoading and mCurrentPage are shared by these
 * requests and RetrieveOffersCallback, which adopts the server's page and appends its offers. The
 * first location fix is stamped into each paged request, and a result from the detail screen
 * updates the matching card.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.list;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.decoration.SpaceTopAndBottomItemDecoration;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.detail.DiscountClubOfferDetailFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.GPSTrackerUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.PageVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferListPaginatedVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferPromotionVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferVO;

import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

public class DiscountClubListFragment extends BaseFragment implements Paginate.Callbacks, GPSTrackerUtil.GPSListener {

    public enum Type {
        HIGHLIGHTS, RECENT, GEOLOCATION
    }

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SHOW_OFFER = 99999;

    public static final String ARG_FILTER_KEYWORDS = "ARG_FILTER_KEYWORDS";
    public static final String ARG_FILTER_SELECTED_IDS = "ARG_FILTER_SELECTED_IDS";
    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_UF = "ARG_UF";

    /**
     * Static, so it is shared by every instance, including all three tabs. Nothing in this class
     * sets it back to false, so once one auth error has been processed, later auth errors from any
     * instance are not passed on.
     */
    private static boolean isAuthErrorHandled;

    private View mLayoutLoading;
    private RecyclerView mRcvOffers;

    /**
     * Paging state sent with each paged request. For a highlights tab it stays null until that
     * tab's single response arrives, and every success replaces it with the server's page object.
     */
    private PageVO mCurrentPage;
    private String mUf;
    private Type mType;
    private String mKeywords;
    private List<Integer> mSelectedIds;
    /**
     * Read by Paginate through isLoading. It is true from the moment a request is sent until its
     * callback runs, which stops Paginate from firing overlapping loads.
     */
    private boolean mIsLoading = false;

    private DiscountClubListAdapter mAdapter;

    Location location;
    GPSTrackerUtil mGpsTrackerUtil;

    /**
     * Only the type and state code are set here. The filter keys stay absent, so onCreate reads
     * null keywords and ids until the page adapter writes a filter into the arguments.
     */
    public static BaseFragment newInstance(DiscountClubListFragment.Type type, String uf ) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putString(ARG_UF, uf);

        DiscountClubListFragment fragment = new DiscountClubListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.sendTracker(getActivity(), "Clube de Desconto");

        mGpsTrackerUtil = new GPSTrackerUtil(getContext(), this);
        mGpsTrackerUtil.getLocation();

        // Reread on every onCreate, which is how a page rebuilt after a filter picks up the values
        // the page adapter put into its arguments.
        mUf = getArguments().getString(ARG_UF);
        mType = (Type) getArguments().getSerializable(ARG_TYPE);
        mKeywords = getArguments().getString(ARG_FILTER_KEYWORDS);
        mSelectedIds = getArguments().getIntegerArrayList(ARG_FILTER_SELECTED_IDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_club_list, container, false);

        bindViews(view);
        initComponents();

        return view;
    }

    private void bindViews(View view) {
        mLayoutLoading = view.findViewById(R.id.discount_club_list_layout_loading);
        mRcvOffers = view.findViewById(R.id.discount_club_list_rcv_offers);
    }

    private void initComponents() {
        // The loading layout replaces the list until the first response, success or failure, calls
        // hideLoading.
        showLoading();

        mAdapter = new DiscountClubListAdapter(new DiscountClubListAdapter.OnClickListener() {
            @Override
            public void onClick(DiscountClubOfferVO offerVO) {
                DiscountClubListFragment.this.onClickOpenDetailOffer(offerVO);
            }
        });

        // Lays out two columns vertically and packs items of different heights in staggered order.
        mRcvOffers.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRcvOffers.setAdapter(mAdapter);
        mRcvOffers.addItemDecoration(new SpaceTopAndBottomItemDecoration((int) getResources().getDimension(R.dimen.default_margin)));

        // load the offers after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                retrieveOffers();
            }
        }, 2000);
    }

    /**
     * Paginate
     */

    @Override
    public void onLoadMore() {
        // Paginate calls this when the list nears its end and both isLoading and hasLoadedAllItems
        // return false. Paginate is attached only for tabs other than highlights.
        loadingNextPage();
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Before any page exists, Paginate is told that more items remain; loadingNextPage then
        // returns at once because the page is null.
        if(mCurrentPage == null) {
            return false;
        }
        return mCurrentPage.hasLoadedAllItems();
    }

    private void showLoading() {
        mLayoutLoading.setVisibility(View.VISIBLE);
        mRcvOffers.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mLayoutLoading.setVisibility(View.GONE);
        mRcvOffers.setVisibility(View.VISIBLE);
    }

    private void retrieveOffers() {
        // The Handler runs this 2000 ms after the view is built, and the fragment may be detached
        // by then; without a context nothing is sent.
        if (getContext() == null) return;

        mIsLoading = true;
        if (mType.equals(Type.HIGHLIGHTS)) {

            // Highlights come from one unpaged request. Because no Paginate is attached, nothing
            // ever asks for a next page.
            Service.getApi().getDiscountClubHighlightsOffers(mUf).enqueue(new RetrieveOffersCallback());
        } else {
            // Each call restarts at page 1 before the first paged request.
            mCurrentPage = new PageVO();
            mCurrentPage.currentPage = 1;
            // Coordinates are stamped into the new page only if a fix has already arrived.
            getLocation();

            // Loads the next page once the user scrolls within 4 items of the end, and shows a
            // loading row at the bottom while isLoading is true.
            Paginate.with(mRcvOffers, this)
                    .setLoadingTriggerThreshold(4)
                    .addLoadingListItem(true)
                    .build();

            // The request carries the page number and any coordinates, the type name as a string,
            // and the filter ids and keywords, both of which may be null.
            Service.getApi().getDiscountClubHighlightsPromotions(mUf, new DiscountClubOfferPromotionVO(mCurrentPage, mType.name(), mSelectedIds, mKeywords)).enqueue(new RetrieveOffersCallback());
        }
    }

    /**
     * Advances the held page and sends it. On failure, RetrieveOffersCallback steps the number
     * back, so the same page is requested again.
     */
    private void loadingNextPage() {
        if (mCurrentPage == null) return;
        mIsLoading = true;
        mCurrentPage.nextPage();
        // Coordinates are stamped again because each success replaces mCurrentPage with the page
        // object from the response.
        getLocation();
        Service.getApi().getDiscountClubHighlightsPromotions(mUf, new DiscountClubOfferPromotionVO(mCurrentPage, mType.name(), mSelectedIds, mKeywords)).enqueue(new RetrieveOffersCallback());
    }

    /**
     * Used by the first request and by every later page. Both outcomes clear mIsLoading and hide
     * the loading layout.
     */
    private class RetrieveOffersCallback extends DefaultCallback<DiscountClubOfferListPaginatedVO> {

        @Override
        public void onSuccess(DiscountClubOfferListPaginatedVO discountClubOfferListPaginatedVO) {
            mIsLoading = false;
            // The server's page object becomes the state that hasLoadedAllItems reads and nextPage
            // advances.
            mCurrentPage = discountClubOfferListPaginatedVO.page;
            // Appends rather than replaces, so page 2 lands after page 1.
            mAdapter.addNewOffers(discountClubOfferListPaginatedVO.offers);
            hideLoading();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Clearing the flag lets Paginate trigger another load, of the same page: a failed
            // next page steps back.
            mIsLoading = false;
            if (mCurrentPage != null && mCurrentPage.currentPage > 1) mCurrentPage.currentPage--;
            hideLoading();

            // A screen already left leaves the error to the next one.
            if (HttpResponseUtil.isAuthError(throwable) && !isAuthErrorHandled && getContext() != null) {
                // The flag is set before processing, so an auth error from another request still
                // in flight skips this branch.
                isAuthErrorHandled = true;
                HttpResponseUtil.processFailure(requireContext(), throwable);
            }
        }
    }

    /**
     * when the user clic in item list open a detail screen
     *
     * @param offer - item choosen
     */
    private void onClickOpenDetailOffer(DiscountClubOfferVO offer) {
        // The detail screen receives only the offer id and state code, and it reports the edited
        // offer back through onActivityResult.
        BaseFragment fragment = DiscountClubOfferDetailFragment.newInstance(offer.id, mUf);
        fragment.setTargetFragment(DiscountClubListFragment.this, REQUEST_CODE_SHOW_OFFER);
        addFragment(fragment);
    }

    /**
     *
     * @param requestCode value of feedback by code
     * @param resultCode value of feedback by code
     * @param data data Intent obj
     * the method onActivityResult updates the offer returned by the detail screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHOW_OFFER) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data must be non-null and hold the whole edited offer;
                // updateOffer then swaps it for the equal offer the adapter holds.
                DiscountClubOfferVO offer = (DiscountClubOfferVO) data.getSerializableExtra(DiscountClubOfferDetailFragment.ARG_OFFER);
                mAdapter.updateOffer(offer);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        setTargetFragment(null, -1);
        outState.putSerializable("type", mType);
        if (mCurrentPage != null) {
            outState.putSerializable("currentPage", mCurrentPage);
        }
        outState.putString("keywords", mKeywords);
        if (mSelectedIds != null) {
            // The cast holds because the ids came from getIntegerArrayList.
            outState.putIntegerArrayList("selectedIds", (ArrayList<Integer>) mSelectedIds);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Type is overwritten even when absent. Page keeps its current value unless it was
            // saved. Keywords and ids stay as onCreate read them from the arguments, where the page
            // adapter puts a new filter (a page rebuilt for it gets its older saved state).
            mType = (Type) savedInstanceState.getSerializable("type");

            PageVO pageVO = (PageVO) savedInstanceState.getSerializable("currentPage");
            // A restored page resumes paging from its number; for example, a saved page 3 makes
            // the next load request page 4.
            if (pageVO != null) mCurrentPage = pageVO;
        }
    }

    /**
     * Copies the first fix into the current page as decimal strings. Without a fix or a page, the
     * page keeps whatever coordinates it already had.
     */
    private void getLocation() {
        if (location != null && mCurrentPage != null) {
            mCurrentPage.latitude = String.valueOf(location.getLatitude());
            mCurrentPage.longitude = String.valueOf(location.getLongitude());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the first fix and ignores later updates, so every page request uses the
        // position known at that time.
        if(this.location == null) {
            this.location = location;
        }
    }
}
