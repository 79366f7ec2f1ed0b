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

/**
 * Shows newsletter entries in recycled rows, reading each row straight from the list held here
 * rather than through getItem.
 */
public class NewsletterAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<NewsletterVO> newsletterVOs;
    private NewsletterItemClick newsletterItemClick;
    private Picasso mPicasso;

    /**
     * The list is kept by reference. getCount and getView read it directly, so it must not be
     * null.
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
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated only when none is recycled. The holder stored as the tag saves the
        // view lookups on reuse.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_newsletter, viewGroup, false);
            holder = new ViewHolder(view);
             view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final NewsletterVO item = newsletterVOs.get(i);

        String imageUrl = item.imageUrl;
        // Both branches set visibility, so a recycled row that hid its picture shows it again for
        // an item with an image.
        if(!TextUtils.isEmpty(imageUrl)){
            holder.picture.setVisibility(View.VISIBLE);

            mPicasso.load(imageUrl).into(holder.picture);
        }else{
            holder.picture.setVisibility(View.GONE);
        }

        holder.title.setText(item.title);
        holder.date.setText(item.date);
        holder.description.setText(item.description);

        // The listener is set on every bind, so a recycled row reports the item it now shows.
        if(newsletterItemClick != null){
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    newsletterItemClick.newsletterItemClick(item);
                }
            });
        }

        return view;
    }

    /**
     * Replaces the backing list and makes attached list views redraw from it.
     */
    public void update(List<NewsletterVO> UpdatedNewsletterVOs) {
        this.newsletterVOs = UpdatedNewsletterVOs;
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
