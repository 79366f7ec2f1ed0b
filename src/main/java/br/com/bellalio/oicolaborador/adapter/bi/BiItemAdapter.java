/*
 * Lists BI items with a text filter: values is the full set, filteredValues is what is shown.
 * ItemsFilter computes matches off the UI thread by case-insensitive substring on each item's
 * name, then publishResults swaps filteredValues into the adapter, stores the constraint in
 * textFilter and notifies. getView then redraws, and setName bolds and colors the first occurrence
 * of textFilter in the alias. Matching checks name while highlighting searches alias, so a matched
 * row only gets the highlight when its alias also contains the text.
 */
package br.com.bellalio.oicolaborador.adapter.bi;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.bi.list.BiItemClick;
import br.com.bellalio.oicolaborador.vo.BiItemVO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class BiItemAdapter extends BaseAdapter implements Filterable {

	private BiItemClick biItemClick;
	private List<BiItemVO> values;
	/**
	 * Starts as the same list as values and is replaced wholesale by publishResults, never edited
	 * in place.
	 */
	private List<BiItemVO> filteredValues;

	/**
	 * Written by publishResults and read by setName during the redraw that follows.
	 */
	public String textFilter;

	private LayoutInflater mInflater;
	private ItemsFilter mFilter;
	/**
	 * One span instance is reused for every highlighted row.
	 */
	private ForegroundColorSpan foregroundColorSpanFilter;

	public BiItemAdapter(Context context, List<BiItemVO> values, BiItemClick biItemClick) {
		mInflater = LayoutInflater.from(context);
		this.biItemClick = biItemClick;
		this.values = values;
		filteredValues = values;
		mFilter = new ItemsFilter(this);
		foregroundColorSpanFilter = new ForegroundColorSpan(context.getResources().getColor(R.color.txt_header));
	}

	@Override
	public int getCount() {
		// Counts only the rows passing the current filter.
		return filteredValues.size();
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
		BiItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_bi, parent, false);
			TextView title = convertView.findViewById(R.id.lstItemBi_title);
			ImageView imgIcon = convertView.findViewById(R.id.lstItemBi_icon);
			holder = new BiItemViewHolder(title, imgIcon);

			convertView.setTag(holder);
		} else {
			holder = (BiItemViewHolder) convertView.getTag();
		}

		// The position indexes filteredValues, not the full list.
		final BiItemVO item = filteredValues.get(position);
		setName(holder.text, item.alias);

		// LAPTOP gets the laptop icon and any other type, or none, the layout's mobile icon.
		if (!TextUtils.isEmpty(item.visualizationType)) {
			if (item.visualizationType.equals(BiItemVO.VISUALIZATION_TYPE.LAPTOP.name())) {
				holder.imgIcon.setImageResource(R.drawable.icon_bi_laptop);
			} else {
				holder.imgIcon.setImageResource(R.drawable.icon_bi_mobile);
			}
		} else {
			holder.imgIcon.setImageResource(R.drawable.icon_bi_mobile);
		}

		// biItemClick is fixed at construction, so either every row gets a listener or none does.
		if (biItemClick != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					biItemClick.biItemClick(item);
				}
			});
		}
		return convertView;
	}

	// Highlights the part of the name matching the current filter text
	private void setName(TextView txtView, String name) {
		if(!TextUtils.isEmpty(textFilter)){
			// The match is case-insensitive but the name keeps its case, e.g. name "Sales Panel"
			// with filter "pan" gives position 6 and len 9, styling "Pan".
			int position = name.toLowerCase().indexOf(textFilter.toLowerCase());
			if(position >= 0){
				int len = position + textFilter.length();

				SpannableStringBuilder ssb = new SpannableStringBuilder(name);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

				ssb.setSpan(foregroundColorSpanFilter, position, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(boldSpan, position, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				txtView.setText(ssb);
			} else {
				txtView.setText(name);
			}
		} else {
			txtView.setText(name);
		}
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null)
			mFilter = new ItemsFilter(this);
		return mFilter;
	}

	public List<BiItemVO> getValues() {
		return values;
	}

	public List<BiItemVO> getFilteredValues() {
		return filteredValues;
	}

	public void setFilteredValues(List<BiItemVO> filteredValues) {
		this.filteredValues = filteredValues;
	}

	public class ItemsFilter extends Filter {

		private List<BiItemVO> values;
		private List<BiItemVO> filteredValues;
		private BiItemAdapter adapter;

		public ItemsFilter(BiItemAdapter adapter) {
			this.adapter = adapter;
			// The full list is taken once here; values has no setter, so this stays the list the
			// adapter was built with.
			this.values = adapter.getValues();
			this.filteredValues = adapter.getFilteredValues();
		}

		@Override
		protected FilterResults performFiltering(CharSequence filter) {
			FilterResults results = new FilterResults();
			// Lowercasing the constraint here and each name below makes matching case-insensitive;
			// an empty constraint restores the full list.
			filter = filter.toString().toLowerCase();

			if (TextUtils.isEmpty(filter)) {
				results.values = values;
				results.count = values.size();
			} else {
				// Iterates a copy of the full list, so the scan does not walk values directly
				// while it runs off the UI thread.
				List<BiItemVO> filterList = new ArrayList<BiItemVO>(values);
				List<BiItemVO> newValues = new ArrayList<BiItemVO>();

				for (int i = 0, l = filterList.size(); i < l; i++) {
					BiItemVO item = filterList.get(i);
					// Matches on name, not on the alias that is displayed.
					String search = item.name.toLowerCase();
					if (search.contains(filter)) {
						newValues.add(item);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread, so the adapter's list can be swapped here.
			final List<BiItemVO> list = (List<BiItemVO>) results.values;
			filteredValues = list;
			adapter.setFilteredValues(list);

			// textFilter must be set before notifying, or the redraw would highlight with the
			// previous text.
			textFilter = constraint.toString();
			adapter.notifyDataSetChanged();
		}
	}

	private class BiItemViewHolder {
		public TextView text;
		public ImageView imgIcon;

		private BiItemViewHolder(TextView text, ImageView imgIcon) {
			this.text = text;
			this.imgIcon = imgIcon;
		}
	}
}
