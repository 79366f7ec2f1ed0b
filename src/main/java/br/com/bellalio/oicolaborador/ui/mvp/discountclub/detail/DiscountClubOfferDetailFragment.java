/*
 * Shows one discount club offer, identified by an id and a UF code from the arguments, and lets
 * the user rate it. When the view is created, the layout is bound and the detail fetch starts
 * behind a loading panel. RetrieveOfferDetailCallback then fills the views through setupOffer.
 * Moving the rating bar opens a confirm dialog. Sending a rating posts it with OfferRateCallback,
 * which reloads the offer on success. From then on, each reload also hands the fresh offer to the
 * target fragment through onActivityResult.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.widget.textView.CustomFontTextView;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HtmlUtils;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubAddressVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferRateVO;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferVO;

import java.util.List;

public class DiscountClubOfferDetailFragment extends BaseFragment {

    private TextView mTxtOfferCategory;
    private TextView mTxtCompanyName;
    private View mLayoutLoading;
    private View mLayoutContent;
    private static final String ARG_OFFER_ID = "ARG_OFFER_ID";
    private Long mOfferId;
    private String mUf;
    public static final String ARG_UF = "ARG_UF";
    private ImageView mImgCompanyLogo;
    private TextView mTxtOfferAmountOfRating;
    private RatingBar mRtbOfferRating;
    private RatingBar mRtbMakeOfferRating;
    /**
     * Keeps the last rating chosen in the dialog, so a retry after a failed send posts the same
     * value.
     */
    private int mSelectedRating;
    private TextView mTxtOfferTitle;
    private TextView mTxtOfferDescription;
    private TextView mTxtOfferContactEmail;
    private View mLayoutGoToSite;
    /**
     * The last offer shown; the dialog's cancel path reads its userRating to undo the bar change.
     */
    private DiscountClubOfferVO mOffer;
    private TextView mTxtOfferBehavior;
    private View mLayoutBehavior;
    private View mLayoutAddress;
    private View mLayoutContactEmail;
    private LinearLayout mLayoutAddressToAdd;
    /**
     * Set after the first successful rating and never cleared, so every later reload reports the
     * offer to the target fragment.
     */
    private boolean isToUpdateList = false;
    public static final String ARG_OFFER = "ARG_OFFER";
    /**
     * Exists only after a rating send has started, which is why hideProgress checks for null.
     */
    private ProgressDialog progressDialog;

    public DiscountClubOfferDetailFragment() {
    }

    /**
     * offerId is unboxed by putLong, so it must not be null.
     */
    public static BaseFragment newInstance(Long offerId, String uf) {
        Bundle args = new Bundle();
        args.putLong(ARG_OFFER_ID, offerId);
        args.putString(ARG_UF, uf);
        BaseFragment fragment = new DiscountClubOfferDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The tracker receives a fixed screen name on each creation.
        AnalyticsUtils.sendTracker(getActivity(), "Clube de Desconto Detalhe");

        // getLong returns a primitive, so mOfferId is never null once onCreate has run.
        mOfferId = getArguments().getLong(ARG_OFFER_ID);
        mUf = getArguments().getString(ARG_UF);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_club_offer_detail, container, false);
        bindViews(view);
        // Views must be bound before initComponents, because showLoading and the later callbacks
        // use these fields.
        initComponents();
        return view;
    }

    private void bindViews(View view) {
        mLayoutLoading = view.findViewById(R.id.discount_club_offer_detail_layout_loading);
        mLayoutContent = view.findViewById(R.id.discount_club_offer_detail_layout_content);
        mLayoutContactEmail = view.findViewById(R.id.discount_club_offer_detail_layout_contact_email);
        mLayoutAddress = view.findViewById(R.id.discount_club_offer_detail_layout_address);
        mLayoutAddressToAdd = view.findViewById(R.id.discount_club_offer_detail_layout_address_to_add);
        mLayoutBehavior = view.findViewById(R.id.discount_club_offer_detail_layout_behavior);
        mTxtOfferCategory = view.findViewById(R.id.discount_club_offer_detail_txt_offer_category);
        mTxtCompanyName = view.findViewById(R.id.discount_club_offer_detail_txt_company_name);
        mImgCompanyLogo = view.findViewById(R.id.discount_club_offer_detail_img_company_logo);
        mRtbOfferRating = view.findViewById(R.id.discount_club_offer_detail_rtb_offer_rating);
        mRtbMakeOfferRating = view.findViewById(R.id.discount_club_offer_detail_rtb_make_offer_rating);
        mTxtOfferAmountOfRating = view.findViewById(R.id.discount_club_offer_detail_txt_offer_amount_of_rating);
        mLayoutGoToSite = view.findViewById(R.id.discount_club_offer_detail_layout_go_to_site);
        mTxtOfferTitle = view.findViewById(R.id.discount_club_offer_detail_txt_offer_title);
        mTxtOfferDescription = view.findViewById(R.id.discount_club_offer_detail_txt_offer_description);
        mTxtOfferBehavior = view.findViewById(R.id.discount_club_offer_detail_txt_offer_behavior);
        mTxtOfferContactEmail = view.findViewById(R.id.discount_club_offer_detail_txt_offer_contact_email);
    }

    private void initComponents() {
        // The loading panel covers the content until setupOffer calls hideLoading.
        showLoading();
        Service.getApi().getDiscountClubOfferDetail(mUf, mOfferId).enqueue(new RetrieveOfferDetailCallback());
    }

    private void setupOffer(final DiscountClubOfferVO offerVO) {
        // Runs before mOffer is replaced, but it uses only the new offer passed in.
        updateOfferListIfNecessary(offerVO);

        mOffer = offerVO;
        mTxtOfferCategory.setText(offerVO.category.name);
        PicassoAuth.getInstance(getContext()).load(offerVO.company.imageUrl).into(mImgCompanyLogo);
        mTxtCompanyName.setText(offerVO.company.name);
        mRtbOfferRating.setRating(offerVO.averageRating);
        // The count is joined with a fixed Portuguese suffix rather than a string resource.
        mTxtOfferAmountOfRating.setText(offerVO.amountRating + " avaliações");
        mLayoutGoToSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The site string is parsed as-is and opened by whatever activity handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerVO.site));
                startActivity(browserIntent);
            }
        });
        mTxtOfferTitle.setText(Html.fromHtml(HtmlUtils.removeLastParagraph(offerVO.title)));
        mTxtOfferDescription.setText(Html.fromHtml(HtmlUtils.removeLastParagraph(offerVO.description)));
        // LinkMovementMethod makes links inside the parsed HTML description clickable.
        mTxtOfferDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Both null and empty address lists hide the address section.
        if(offerVO.address != null && !offerVO.address.isEmpty()){
            addViewAddress(offerVO.address);
        } else {
            mLayoutAddress.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(offerVO.behavior)) {
            mTxtOfferBehavior.setText(Html.fromHtml(HtmlUtils.removeLastParagraph(offerVO.behavior)));
            mTxtOfferBehavior.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mLayoutBehavior.setVisibility(View.GONE);
        }
        // This runs on each reload while the listener from the previous setup may still be
        // attached; such calls are not from the user, so the check below keeps them from opening
        // the dialog.
        mRtbMakeOfferRating.setProgress(offerVO.userRating.intValue());
        mRtbMakeOfferRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user moves above zero open the dialog, so clearing the bar or resetting it
                // from code sends nothing.
                if (rating > 0 && fromUser) {
                    showDialogRate((int) rating);
                }
            }
        });
        if (StringUtils.isEmpty(offerVO.contactEmail)) {
            mLayoutContactEmail.setVisibility(View.GONE);
        } else {
            mTxtOfferContactEmail.setText(getString(R.string.discount_club_offer_detail_txt_contact_email, offerVO.contactEmail));
        }
        hideLoading();
    }

    /**
     * Only applies after a rating succeeds; the new offer goes to the target fragment as an OK
     * result under ARG_OFFER.
     */
    private void updateOfferListIfNecessary(DiscountClubOfferVO offerVO) {
        if (isToUpdateList) {
            Intent intent = new Intent();
            intent.putExtra(ARG_OFFER, offerVO);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    private void addViewAddress(List<DiscountClubAddressVO> address) {
        // index starts at 1 so it can be compared with the list size. With 3 addresses, entries 1
        // and 2 get bottom padding under their phone line and entry 3 does not.
        int index=1;
        // setupOffer runs again after each successful rating, so old rows are cleared to avoid
        // duplicates.
        mLayoutAddressToAdd.removeAllViews();
        for (DiscountClubAddressVO item : address) {
            // One LayoutParams object is shared by the address and phone views of the same entry.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            CustomFontTextView txtAddress = new CustomFontTextView(getContext());
            txtAddress.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            txtAddress.setLayoutParams(layoutParams);
            txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            txtAddress.setTypefaceName(getString(R.string.font_regular));
            txtAddress.setText(getString(R.string.discount_club_offer_detail_txt_address, item.street, item.neighborhood, item.city));

            CustomFontTextView txtPhone = new CustomFontTextView(getContext());
            txtPhone.setLayoutParams(layoutParams);
            txtPhone.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            txtPhone.setTypefaceName(getString(R.string.font_regular));
            // The phone string resource is formatted and then parsed as HTML.
            txtPhone.setText(Html.fromHtml(getString(R.string.discount_club_offer_detail_txt_phone, item.phone)));
            txtPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            if(index < address.size()){
                txtPhone.setPadding(0,0,0,(int) getResources().getDimension(R.dimen.padding_small));
            }

            mLayoutAddressToAdd.addView(txtAddress);
            mLayoutAddressToAdd.addView(txtPhone);
            index+=1;
        }
    }

    private void showLoading() {
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when returning to this screen.
        changeTitle(getString(R.string.discount_club_offer_detail_toolbar_title));
    }

    private void showDialogRate(Integer rating) {
        String title = getString(R.string.discount_club_offer_detail_txt_rate_this_offer_title_dialog);

        DialogUtil.showRateDialog(getContext(), title, rating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling puts the bar back to the saved user rating. That call is not from the
                // user, so it does not reopen the dialog.
                mRtbMakeOfferRating.setProgress(mOffer.userRating.intValue());
            }
        }, new DialogUtil.OnRateSendClicked() {
            @Override
            public void onSend(DialogInterface dialog, float rate) {
                dialog.dismiss();
                // The dialog's float rating is truncated to an int before sending.
                mSelectedRating = (int) rate;
                progressDialog = ProgressDialog.show(getContext(), null, "Enviando sua avaliação...");

                Service.getApi().sendDiscountClubOfferRate(new DiscountClubOfferRateVO(mOfferId, mSelectedRating)).enqueue(new OfferRateCallback());
            }
        }).show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The four menu items are hidden only while this fragment is visible.
        if (isVisible()) {
            menu.findItem(R.id.menu_filter).setVisible(false);
            menu.findItem(R.id.menu_notifications).setVisible(false);
            menu.findItem(R.id.menu_more).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private class OfferRateCallback extends DefaultCallback<MessageVO> {

        @Override
        public void onSuccess(MessageVO messageVO) {
            hideProgress();
            // The server's message text is shown to the user as a long toast.
            Toast.makeText(getContext(), messageVO.getText(), Toast.LENGTH_LONG).show();
            // Setting the flag before initComponents makes the next setupOffer report the reloaded
            // offer to the target fragment.
            isToUpdateList = true;
            initComponents();
        }

        @Override
        public void onFailure(Throwable error) {
            hideProgress();
            HttpResponseUtil.processFailure(mContext, error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A new progress dialog is shown for the retry, because hideProgress dismissed
                    // the previous one.
                    progressDialog = ProgressDialog.show(getContext(), null, "Enviando sua avaliação...");

                    // The retry reuses this same callback instance and mSelectedRating, so
                    // repeated failures keep offering a retry of the same rating.
                    Service.getApi().sendDiscountClubOfferRate(new DiscountClubOfferRateVO(mOfferId, mSelectedRating)).enqueue(OfferRateCallback.this);
                }
            });
        }
    }

    private class RetrieveOfferDetailCallback extends DefaultCallback<DiscountClubOfferVO> {

        @Override
        public void onSuccess(DiscountClubOfferVO offerVO) {
            // A reply that arrives after the user left the screen is dropped.
            if (isAdded()) setupOffer(offerVO);
        }

        @Override
        public void onFailure(Throwable error) {
            HttpResponseUtil.processFailure(mContext, error, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A retry restarts the whole fetch, and initComponents shows the loading panel
                    // again first.
                    initComponents();
                    dialog.dismiss();
                }
            });
        }
    }

}
