/*
 * Binds offer value objects to rows through an ArrayAdapter, reusing inflated rows through a
 * holder kept in the view tag. Each row loads its thumbnail image with the PicassoAuth instance
 * and shows the thumbnail text. It reports taps to an OfferItemClick callback when one was given,
 * and it shows the header view only on the first row.
 */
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

public class OffersAdapter extends ArrayAdapter<OfferVO> {

    private LayoutInflater mInflater;
    private Picasso mPicasso;
    private OfferItemClick offerItemClick;

    public OffersAdapter(Context context, List<OfferVO> offers, OfferItemClick offerItemClick) {
        // getView below inflates list_item_offer rather than this resource. The superclass keeps
        // the offers list that getItem and getCount read.
        super(context, android.R.layout.simple_list_item_2, offers);

        mInflater = LayoutInflater.from(context);
        mPicasso = PicassoAuth.getInstance(getContext());
        this.offerItemClick = offerItemClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfferViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_offer, parent, false);

            TextView text = convertView.findViewById(R.id.lstItemOffer_text);
            TextView header = convertView.findViewById(R.id.lstItemOffer_header);
            ImageView picture = convertView.findViewById(R.id.lstItemOffer_picture);

            holder = new OfferViewHolder(header, text, picture);
            convertView.setTag(holder);
        } else {
            holder = (OfferViewHolder) convertView.getTag();
        }

        final OfferVO item = getItem(position);

        // The image and text are set on every bind, so a recycled row does not keep the previous
        // offer's content.
        mPicasso.load(item.imgThumb).into(holder.picture);
        holder.text.setText(item.textoThumb);

        if(offerItemClick != null){
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    offerItemClick.offerItemClick(item);
                }
            });
        }

        // The header appears at position 0 only. The GONE branch is needed because a recycled
        // first row would otherwise carry its visible header to another position.
        if(position == 0){
            holder.header.setVisibility(View.VISIBLE);
        }else{
            holder.header.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class OfferViewHolder {
        public TextView header;
        public TextView text;
        public ImageView picture;

        private OfferViewHolder(TextView header, TextView text, ImageView picture) {
            this.header = header;
            this.text = text;
            this.picture = picture;
        }
    }
}
