/*
 * Shows discount club offers as cards in a RecyclerView, each card filled from one
 * DiscountClubOfferVO with two images loaded through one shared Picasso instance and title and
 * summary rendered from HTML. The owner appends pages of offers with addNewOffers and swaps in an
 * edited offer with updateOffer. A tap on a card hands its offer to the OnClickListener given at
 * construction.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferVO;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DiscountClubListAdapter extends RecyclerView.Adapter<DiscountClubListAdapter.ViewHolder> {

    /**
     * Backing list; it starts empty, so getItemCount is zero until the first addNewOffers. The
     * shown code only appends to it or replaces entries, never removes any.
     */
    private List<DiscountClubOfferVO> mOfferVOs = new ArrayList<>();
    /**
     * Created lazily on the first bind, because the adapter has no Context until a view holder
     * exists; every later bind reuses the instance made from that first holder's context.
     */
    private Picasso mPicasso;
    private OnClickListener mOnClickListener;

    public DiscountClubListAdapter(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_discount_club, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (mPicasso == null) mPicasso = PicassoAuth.getInstance(context);

        DiscountClubOfferVO discountClubOfferVO = mOfferVOs.get(position);

        // Both image loads run on every bind, so a recycled card is overwritten with this offer's
        // images. The offer's company and category objects must be non-null here.
        mPicasso.load(discountClubOfferVO.imageUrl).into(holder.mImgOfferPicture);
        mPicasso.load(discountClubOfferVO.company.imageUrl).into(holder.mImgCompanyLogo);

        // The count is followed by a space and a fixed label, so a count of 12 shows as "12 " plus
        // the label.
        holder.mTxtOfferAmountOfRating.setText(discountClubOfferVO.amountRating + " " + "avalia\u00e7\u00f5es");
        holder.mRtbOfferRating.setRating(discountClubOfferVO.averageRating);

        holder.mTxtOfferCategory.setText(discountClubOfferVO.category.name);
        // Title and summary are parsed as HTML, so markup in the server text shows as formatting
        // rather than as raw tags.
        holder.mTxtOfferTitle.setText(Html.fromHtml(discountClubOfferVO.title));
        holder.mTxtOfferDescription.setText(Html.fromHtml(discountClubOfferVO.summary));

        // A fresh listener is set on each bind and captures this position's offer, so a recycled
        // view always reports the offer it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(discountClubOfferVO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOfferVOs.size();
    }

    /**
     * Appends at the end and notifies only the new range. With 10 offers held and 5 added, the
     * size becomes 15 and the insert is reported at position 10 with count 5. An empty page
     * reports a zero-length range.
     */
    public void addNewOffers(List<DiscountClubOfferVO> offerVOS) {
        mOfferVOs.addAll(offerVOS);
        notifyItemRangeInserted(mOfferVOs.size() - offerVOS.size(), offerVOS.size());
    }

    /**
     * Finds the first held offer equal to the given one through List.indexOf, which relies on
     * equals, then replaces it and redraws only that row. An offer that is not found is ignored.
     */
    public void updateOffer(DiscountClubOfferVO offerVO) {
        int position = mOfferVOs.indexOf(offerVO);

        if (position != -1) {
            mOfferVOs.set(position, offerVO);
            notifyItemChanged(position);
        }
    }

    public interface OnClickListener {
        void onClick(DiscountClubOfferVO offerVO);
    }

    /**
     * Looks up the card's views once per inflated layout, so binds do not need to call
     * findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImgCompanyLogo;
        private RatingBar mRtbOfferRating;
        private TextView mTxtOfferCategory;
        private TextView mTxtOfferTitle;
        private TextView mTxtOfferDescription;
        private ImageView mImgOfferPicture;
        private TextView mTxtOfferAmountOfRating;

        public ViewHolder(View itemView) {
            super(itemView);

            mImgCompanyLogo = itemView.findViewById(R.id.item_discount_club_img_company_logo);
            mRtbOfferRating = itemView.findViewById(R.id.item_discount_club_rtb_offer_rating);
            mImgOfferPicture = itemView.findViewById(R.id.item_discount_club_img_offer_picture);
            mTxtOfferAmountOfRating = itemView.findViewById(R.id.item_discount_club_txt_offer_amount_of_rating);
            mTxtOfferCategory = itemView.findViewById(R.id.item_discount_club_txt_offer_category);
            mTxtOfferTitle = itemView.findViewById(R.id.item_discount_club_txt_offer_title);
            mTxtOfferDescription = itemView.findViewById(R.id.item_discount_club_txt_offer_description);
        }
    }
}
