package br.com.bellalio.oicolaborador.adapter.offer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.offer.OfferItemClick;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.OfferVO;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ArrayAdapter holds the offers. The simple_list_item_2 layout passed up is not used, because
 * getView inflates its own row.
 */
public class OffersAdapter extends ArrayAdapter<OfferVO> {

    private LayoutInflater mInflater;
    private Picasso mPicasso;
    private OfferItemClick offerItemClick;

    public OffersAdapter(Context context, List<OfferVO> favorites, OfferItemClick offerItemClick) {
        super(context, android.R.layout.simple_list_item_2, favorites);

        mInflater = LayoutInflater.from(context);
        mPicasso = PicassoAuth.getInstance(getContext());
        this.offerItemClick = offerItemClick;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FavoriteViewHolder holder;

        // The holder is built once per inflated row and read back from the tag whenever the row is
        // recycled.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_offer, viewGroup, false);

            TextView text = view.findViewById(R.id.lstItemOffer_text);
            TextView header = view.findViewById(R.id.lstItemOffer_header);
            ImageView picture = view.findViewById(R.id.lstItemOffer_picture);

            holder = new FavoriteViewHolder(header, text, picture);
            view.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) view.getTag();
        }

        final OfferVO item = getItem(i);

        String imgThumb = item.imgThumb;
        mPicasso.load(imgThumb).into(holder.picture);
        holder.text.setText(item.textoThumb);

        // The listener is set on every bind, so a recycled row reports the offer it now shows.
        if(offerItemClick != null){
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    offerItemClick.offerItemClick(item);
                }
            });
        }

        // Only position 0 shows the header. Both branches set visibility because a recycled row
        // can land at any position.
        if(i == 0){
            holder.header.setVisibility(View.VISIBLE);
        }else{
            holder.header.setVisibility(View.GONE);
        }

        return view;
    }

    private class FavoriteViewHolder {
        public TextView header;
        public TextView text;
        public ImageView picture;

        private FavoriteViewHolder(TextView header, TextView textView, ImageView id) {
            this.header = header;
            this.text = textView;
            this.picture = id;
        }
    }
}
