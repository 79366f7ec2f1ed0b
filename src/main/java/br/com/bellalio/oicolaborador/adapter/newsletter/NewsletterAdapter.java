/*
 * Turns a list of newsletter items into list rows, inflating each row once and caching its views
 * in a holder stored in the row's tag. Each bind shows the title, date and description, loads the
 * picture through the PicassoAuth Picasso instance when a URL is present, and passes taps to the
 * NewsletterItemClick callback. update swaps the backing list and asks the list view to redraw.
 */
package br.com.bellalio.oicolaborador.adapter.newsletter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.newsletter.NewsletterItemClick;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsletterAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<NewsletterVO> newsletterVOs;
    private NewsletterItemClick newsletterItemClick;
    private Picasso mPicasso;

    /**
     * The list is kept by reference, so getCount and getView read whatever it holds when the list
     * view asks. The callback may be null, and then rows get no click listener.
     */
    public NewsletterAdapter(Context context, List<NewsletterVO> newsletterVOs, NewsletterItemClick newsletterItemClick) {
        this.newsletterVOs = newsletterVOs;
        mInflater = LayoutInflater.from(context);
        mPicasso = PicassoAuth.getInstance(context);
        this.newsletterItemClick = newsletterItemClick;
    }

    @Override
    public int getCount() {
        return newsletterVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available. A new row is inflated and its
        // holder is stored in the tag, so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_newsletter, parent, false);
            holder = new ViewHolder(convertView);
             convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsletterVO item = newsletterVOs.get(position);

        String imageUrl = item.imageUrl;
        // Visibility is set in both branches because rows are recycled. A row hidden for an item
        // without an image must be shown again when it is reused for an item that has one.
        if(!TextUtils.isEmpty(imageUrl)){
            holder.picture.setVisibility(View.VISIBLE);

            mPicasso.load(imageUrl).into(holder.picture);
        }else{
            holder.picture.setVisibility(View.GONE);
        }

        holder.title.setText(item.title);
        holder.date.setText(item.date);
        holder.description.setText(item.description);

        // A new listener is attached on every bind so that the captured item matches this
        // position. It replaces the listener set when the row last showed another item.
        if(newsletterItemClick != null){
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    newsletterItemClick.newsletterItemClick(item);
                }
            });
        }

        return convertView;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so getCount and getView pick up
     * the new contents.
     */
    public void update(List<NewsletterVO> newsletterVOs) {
        this.newsletterVOs = newsletterVOs;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        public TextView title,description,date;
        public ImageView picture;

        private ViewHolder(View v) {
            title = v.findViewById(R.id.lstItemNewsletter_title);
            description = v.findViewById(R.id.lstItemNewsletter_description);
            date = v.findViewById(R.id.lstItemNewsletter_date);
            picture = v.findViewById(R.id.lstItemNewsletter_picture);
        }
    }
}
