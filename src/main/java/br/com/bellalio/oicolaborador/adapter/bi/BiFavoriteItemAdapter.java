/*
 * Backs a list of saved BI favorites, one row per PanelFilterTypeAnswers entry, showing its alias
 * as a title above a nested block of filter name/value pairs. getView recycles rows through
 * FavoriteViewHolder, then addItems rebuilds the nested block on every bind, using getAnswsers to
 * join multi-value answers and CalendarUtils to relabel date filters. Tapping a row hands the
 * bound entry to the BiFavoriteItemClick callback.
 */
package br.com.bellalio.oicolaborador.adapter.bi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.bi.favorite.BiFavoriteItemClick;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterType;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswer;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;
import br.com.bellalio.oicolaborador.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

@SuppressWarnings("ResourceType")
public class BiFavoriteItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private BiFavoriteItemClick itemClick;
	/**
	 * The caller's list is kept by reference, so getCount and getView see later changes to it once
	 * the list is redrawn.
	 */
	private List<PanelFilterTypeAnswers> values;

	public BiFavoriteItemAdapter(Context context, List<PanelFilterTypeAnswers> values, BiFavoriteItemClick itemClick) {
		mInflater = LayoutInflater.from(context);
		this.values = values;
		this.itemClick = itemClick;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows never go through getItem; getView reads values by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it, which the list does itself.
			convertView = mInflater.inflate(R.layout.list_item_bi_favorite, parent, false);
			TextView title = convertView.findViewById(R.id.txtItemBiFavorite_title);
			ViewGroup viewGroupItems = convertView.findViewById(R.id.lntItemBiFavorite_items);
			holder = new FavoriteViewHolder(title, viewGroupItems);

			// The holder rides on the view's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}

		final PanelFilterTypeAnswers item = values.get(position);
		holder.text.setText(item.itemVO.alias);
		// Runs on every bind, recycled or new, because the nested block must reflect this
		// position's entry.
		addItems(holder.viewGroupItems, item.answers);

		// A new listener replaces the old one on each bind, capturing this position's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClick.biItemClick(item);
			}
		});
		return convertView;
	}

	private void addItems(ViewGroup viewGroupItems, List<PanelFilterTypeAnswer> answers) {

		// A recycled row still holds the previous entry's pairs, so they are cleared first; null
		// or empty answers leave the block empty.
		viewGroupItems.removeAllViews();
		if (answers != null && answers.size() > 0) {
			for (PanelFilterTypeAnswer answer : answers) {
				View view = mInflater.inflate(R.layout.list_item_bi_favorite_answers, null);
				String strAnswers = getAnswsers(answer.answers);
				// Date filters are stored as raw values; show them as a formatted label
				if(!TextUtils.isEmpty(answer.filterType) && answer.filterType.equalsIgnoreCase(PanelFilterType.TYPE.DATA.name())){
					// When the value cannot be turned into a date (null returned), the joined raw
					// text is shown unchanged.
					Calendar calendar = CalendarUtils.createDateFromValue(strAnswers);
					if(calendar != null){
						strAnswers = CalendarUtils.formatDateLabel(calendar.getTime());
					}
				}

				TextView title = view.findViewById(R.id.lstItemBiFavoriteAnwser_title);
				TextView value = view.findViewById(R.id.lstItemBiFavoriteAnwser_value);

				title.setText(answer.filterTypeAlias);
				value.setText(strAnswers);
				viewGroupItems.addView(view);
			}
		}
	}

	private String getAnswsers(List<String> values) {
		// Joins with ", " and trims the trailing separator, e.g. ["A","B"] builds "A, B, " and
		// returns "A, B"; a null list returns "".
		String answers = "";
		if (values != null) {
			for (String value : values) {
				answers += value + ", ";
			}
			if(answers.length() > 2){
				answers = answers.substring(0, answers.length() - 2);
			}
		}
		return answers;
	}

	private class FavoriteViewHolder {
		public TextView text;
		public ViewGroup viewGroupItems;

		private FavoriteViewHolder(TextView text, ViewGroup viewGroupItems) {
			this.text = text;
			this.viewGroupItems = viewGroupItems;
		}
	}
}
