/*
 * Shows corporate policy articles in the news-list row layout, hiding the picture and title when
 * empty and always hiding the rating bar. getView recycles rows through ViewHolder and hands
 * binding to updateBigArticleViewHolder. A tap sends the article, with the corporate policy
 * toolbar title resource, to NewsItemClick. update either replaces the whole list or swaps one
 * matching article in place, notifying the list each time.
 */
package br.com.bellalio.oicolaborador.adapter.corporatepolicy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsItemClick;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("ResourceType")
public class CorporatePolicyAdapter extends BaseAdapter {

    /**
     * Protected for subclasses; replaced wholesale by update(List).
     */
    protected List<NewsArticleVO> articleVOs;

    private LayoutInflater mInflater;
    private Picasso mPicasso;
    private int colorItem1;
    private int colorItem2;

    protected NewsItemClick newsItemClick;

    public CorporatePolicyAdapter(Context context, List<NewsArticleVO> articleVOs, NewsItemClick newsItemClick) {
        this.articleVOs = articleVOs;
        mInflater = LayoutInflater.from(context);
        mPicasso = PicassoAuth.getInstance(context);
        this.newsItemClick = newsItemClick;
        colorItem1 = context.getResources().getColor(R.color.color_news_list_item_1);
        colorItem2 = context.getResources().getColor(R.color.color_news_list_item_2);
    }

    @Override
    public int getCount() {
        return articleVOs.size();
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

        NewsArticleVO item = articleVOs.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_news, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets each view's state, so a recycled row never shows the previous
        // article's picture, title or visibility.
        updateBigArticleViewHolder(convertView, item, holder);

        return convertView;
    }

    public void updateBigArticleViewHolder(View view, final NewsArticleVO item, ViewHolder holder) {
        String imageUrl = item.imageUrl;
        // An empty or null URL hides the picture instead of loading; otherwise Picasso loads the
        // image asynchronously into the recycled ImageView.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.picture.setVisibility(View.VISIBLE);
            mPicasso.load(imageUrl).into(holder.picture);
        } else {
            holder.picture.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.title)) {
            holder.title.setText(item.title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // Hidden for every row, since policy articles show no rating.
        holder.rate.setVisibility(View.GONE);

        // newsItemClick is fixed at construction, so either every row gets a listener or none
        // does.
        if (newsItemClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a string resource id rather than text, letting the detail screen
                    // title itself as a corporate policy.
                    newsItemClick.newsItemClick(R.string.corporate_policy_detail_toolbar_title, item);
                }
            });
        }
    }

    public void update(List<NewsArticleVO> articleVOs) {
        this.articleVOs = articleVOs;

        this.notifyDataSetChanged();
    }

    public void update(NewsArticleVO article) {
        // The match goes through NewsArticleVO.equals; if nothing matches, the list is left
        // unchanged and no redraw happens.
        int index = this.articleVOs.indexOf(article);
        if (index >= 0) {
            // Replaces in place, so the current list must support set.
            this.articleVOs.set(index, article);
            this.notifyDataSetChanged();
        }
    }

    protected class ViewHolder {

        public TextView title;
        public ImageView picture;
        public RatingBar rate;

        /**
         * Ids are looked up once per inflated row and reused on every later bind.
         */
        private ViewHolder(View view) {
            title = view.findViewById(R.id.lstItemNews_title);
            picture = view.findViewById(R.id.lstItemNews_picture);
            rate = view.findViewById(R.id.lstItemNews_rate);
        }
    }
}
