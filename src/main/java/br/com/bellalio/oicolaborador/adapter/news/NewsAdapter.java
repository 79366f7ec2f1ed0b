/*
 * Shows news articles in a RecyclerView using four row kinds: campaign, small, medium and default
 * (large). getItemViewType picks a kind for each article, and onCreateViewHolder inflates the
 * matching layout and holder class. onBindViewHolder casts the holder back and hands it to the
 * update method for that kind. Images load through the Picasso instance from PicassoAuth, and a
 * tap on a row's container passes R.string.txt_news and the article to the NewsItemClick callback.
 */
package br.com.bellalio.oicolaborador.adapter.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsItemClick;
import br.com.bellalio.oicolaborador.utils.PicassoAuth;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The list is held by reference, not copied; counting, typing, ids and binding all read it,
	 * and update(List) swaps it for another.
	 */
	protected List<NewsArticleVO> articleVOs;
	private Picasso mPicasso;

	/**
	 * May be null, in which case the adapter sets no click listener on any row.
	 */
	protected NewsItemClick newsItemClick;

	public NewsAdapter(Context context, List<NewsArticleVO> articleVOs, NewsItemClick newsItemClick){
		this.articleVOs = articleVOs;
		mPicasso = PicassoAuth.getInstance(context);
		this.newsItemClick = newsItemClick;
	}

	@Override
	public int getItemViewType(int position) {
		NewsArticleVO articleVO = articleVOs.get(position);
		// The campaign type wins over layout and is compared ignoring case, so type "campanha"
		// with layout "PEQUENO" still gives CAMPANHA.
		if(articleVO.type != null && articleVO.type.equalsIgnoreCase(NewsArticleVO.TYPES.CAMPANHA.name())){
			return NewsArticleVO.CAMPANHA;
		}else{

			if(articleVO.layout == null){
				return NewsArticleVO.GRANDE;
			}

			// Layout names are compared case-sensitively: "PEQUENO" gives PEQUENO and "MEDIO"
			// gives MEDIO. Anything else, such as "pequeno" or "GRANDE", falls through to GRANDE,
			// as does a null layout above.
			if(articleVO.layout.equals(NewsArticleVO.ARTICLE_TYPES.PEQUENO.name()))
				return NewsArticleVO.PEQUENO;
			else if(articleVO.layout.equals(NewsArticleVO.ARTICLE_TYPES.MEDIO.name()))
				return NewsArticleVO.MEDIO;
			else
				return NewsArticleVO.GRANDE;
		}
	}

	@Override
	public long getItemId(int position) {
		return articleVOs.get(position).id;
	}

	@Override
	public int getItemCount() {
		return articleVOs.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The cases must use the same constants getItemViewType returns; GRANDE and any unmatched
		// value share the default list_item_news layout.
		switch (viewType){
			case NewsArticleVO.CAMPANHA: // Campaign
				return new ViewHolderCampaign(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news_campaign, parent, false));
			case NewsArticleVO.PEQUENO: // Small Article
				return new ViewHolderNewsSmall(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news_small, parent, false));

			case NewsArticleVO.MEDIO: // Medium Article
				return new ViewHolderNewsMedium(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news_medium, parent, false));

			default: // Default

				return new ViewHolderNewsDefault(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// A holder's own view type is the one it was created with, so each cast matches the class
		// built in onCreateViewHolder.
		switch (holder.getItemViewType()){
			case NewsArticleVO.CAMPANHA: // Campaigns
				ViewHolderCampaign viewHolderCampaign = (ViewHolderCampaign) holder;
				updateCampaignArticleViewHolder(articleVOs.get(position), viewHolderCampaign);
				break;

			case NewsArticleVO.PEQUENO: // Small Article
				final ViewHolderNewsSmall viewHolderSmall = (ViewHolderNewsSmall) holder;
				updateSmallArticleViewHolder(articleVOs.get(position), viewHolderSmall);
				break;

			case NewsArticleVO.MEDIO: // Medium Size
				final ViewHolderNewsMedium viewHolderMedium = (ViewHolderNewsMedium) holder;
				updateMediumArticleViewHolder(articleVOs.get(position), viewHolderMedium);
				break;

			default: // Default Size
				final ViewHolderNewsDefault viewHolderNewsDefault = (ViewHolderNewsDefault) holder;
				updateBigArticleViewHolder(articleVOs.get(position), viewHolderNewsDefault);
				break;
		}
	}

	/**
	 * Small rows have no picture; only the title, the rating and the click are bound.
	 */
	public void updateSmallArticleViewHolder(final NewsArticleVO item, ViewHolderNewsSmall holder){

		// TextUtils.isEmpty is true for both null and "", so a missing title hides the view
		// instead of leaving stale text from a recycled row.
		if(!TextUtils.isEmpty(item.title)){
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		}else{
			holder.title.setVisibility(View.GONE);
		}

		holder.rate.setVisibility(View.VISIBLE);
		holder.rate.setRating(item.averageRating);

		// The listener captures this bind's item, so a recycled row reports the article it
		// currently shows.
		if(newsItemClick != null)
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newsItemClick.newsItemClick(R.string.txt_news, item);
				}
			});
	}

	public void updateMediumArticleViewHolder(final NewsArticleVO item, ViewHolderNewsMedium holder){

		String imageUrl = item.imageUrl;
		if(!TextUtils.isEmpty(imageUrl)){
			holder.picture.setVisibility(View.VISIBLE);
			// Picasso loads the image asynchronously into the view, while rows with no URL hide
			// the picture.
			mPicasso.load(imageUrl).into(holder.picture);
		}else{
			holder.picture.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(item.title)){
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		}else{
			holder.title.setVisibility(View.GONE);
		}

		holder.rate.setVisibility(View.VISIBLE);
		holder.rate.setRating(item.averageRating);

		if(newsItemClick != null)
			holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsItemClick.newsItemClick(R.string.txt_news, item);
			}
		});

	}

	public void updateBigArticleViewHolder(final NewsArticleVO item, ViewHolderNewsDefault holder){
		String imageUrl = item.imageUrl;
		if(!TextUtils.isEmpty(imageUrl)){
			holder.picture.setVisibility(View.VISIBLE);
			mPicasso.load(imageUrl).into(holder.picture);
		}else{
			holder.picture.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(item.title)){
			holder.title.setText(item.title);
			holder.title.setVisibility(View.VISIBLE);
		}else{
			holder.title.setVisibility(View.GONE);
		}

		holder.rate.setVisibility(View.VISIBLE);
		holder.rate.setRating(item.averageRating);

		if(newsItemClick != null)
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newsItemClick.newsItemClick(R.string.txt_news, item);
				}
			});

	}

	/**
	 * Campaign rows show only the picture and take the click, with no title or rating.
	 */
	public void updateCampaignArticleViewHolder(final NewsArticleVO item, ViewHolderCampaign holder){
		String imageUrl = item.imageUrl;
		if(!TextUtils.isEmpty(imageUrl)){
			holder.picture.setVisibility(View.VISIBLE);
			mPicasso.load(imageUrl).into(holder.picture);
		}else{
			holder.picture.setVisibility(View.GONE);
		}

		if(newsItemClick != null)
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newsItemClick.newsItemClick(R.string.txt_news, item);
				}
			});
	}

	/**
	 * Every row layout must contain main_layout, because each update method sets the click
	 * listener on this container.
	 */
	private class BaseNewsHolder extends RecyclerView.ViewHolder {
		View container;

		private BaseNewsHolder(View view){
			super(view);

			container = view.findViewById(R.id.main_layout);

		}
	}

	protected class ViewHolderNewsDefault extends BaseNewsHolder {

		TextView title;
		RoundedImageView picture;
		RatingBar rate;

		private ViewHolderNewsDefault(View view){
			super(view);

			title = view.findViewById(R.id.lstItemNews_title);
			picture = view.findViewById(R.id.lstItemNews_picture);
			rate = view.findViewById(R.id.lstItemNews_rate);
		}
	}

	protected class ViewHolderCampaign extends BaseNewsHolder {
		public RoundedImageView picture;

		private ViewHolderCampaign(View view){
			super(view);
			picture = view.findViewById(R.id.lstItemNews_picture);
		}
	}

	protected class ViewHolderNewsMedium extends BaseNewsHolder {

		TextView title;
		RoundedImageView picture;
		RatingBar rate;

		private ViewHolderNewsMedium(View view){
			super(view);

			title = view.findViewById(R.id.lstItemNews_title);
			picture = view.findViewById(R.id.lstItemNews_picture);
			rate = view.findViewById(R.id.lstItemNews_rate);
		}
	}

	/**
	 * There is no picture field here, matching updateSmallArticleViewHolder.
	 */
	protected class ViewHolderNewsSmall extends BaseNewsHolder {

		TextView title;
		RatingBar rate;

		private ViewHolderNewsSmall(View view){
			super(view);

			title = view.findViewById(R.id.lstItemNews_title);
			rate = view.findViewById(R.id.lstItemNews_rate);
		}
	}

	/**
	 * Replaces the whole list reference and redraws every row.
	 */
	public void update(List<NewsArticleVO> articleVOS){
		this.articleVOs = articleVOS;
		notifyDataSetChanged();
	}

	public void update(NewsArticleVO articleVO){
		// indexOf matches with NewsArticleVO.equals and takes the first match, and that slot gets
		// the passed object. For example, a match at index 2 is set and all rows refresh, while no
		// match (-1) changes nothing. The list must support set.
		int index = articleVOs.indexOf(articleVO);
		if(index >= 0){
			articleVOs.set(index, articleVO);
			notifyDataSetChanged();
		}
	}
}
