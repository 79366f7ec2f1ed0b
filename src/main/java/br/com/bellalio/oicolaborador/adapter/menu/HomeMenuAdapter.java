/*
 * Lists home-menu entries and marks which ones are unavailable. The adapter starts empty, setData
 * replaces its contents, and the vacation flag is fixed when the adapter is built. getView dims
 * the title and description of entries marked disabled, and also of entries disabled in vacation
 * when the user is on vacation. isEnabled makes only the first of these groups unclickable.
 */
package br.com.bellalio.oicolaborador.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;

import java.util.List;

public class HomeMenuAdapter extends ArrayAdapter<HomeMenuItemVO> {

	private LayoutInflater inflater;

	private Context mContext;
	OptionsViewHolder holder;
	private boolean isUserInVacation = false;
	
	public HomeMenuAdapter(Context context, boolean isUserInVacation) {
		super(context, android.R.layout.simple_list_item_2);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		
		this.isUserInVacation = isUserInVacation;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeMenuItemVO mainOptionVO = getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_main, parent, false);
			
			holder = new OptionsViewHolder();
			holder.badge = convertView.findViewById(R.id.lstItemMain_badge);
			holder.title = convertView.findViewById(R.id.lstItemMain_title);
			holder.description = convertView.findViewById(R.id.lstItemMain_desc);
			holder.txtSoon = convertView.findViewById(R.id.lstItemMain_soon);

			convertView.setTag(holder);
		}

		// The holder is read back from the tag on every call, so the holder field always refers to
		// the row bound last.
		holder = (OptionsViewHolder) convertView.getTag();

		// There are three cases. A disabled entry shows the "soon" label at half alpha. A
		// vacation-blocked entry, while the user is on vacation, shows the vacation badge at half
		// alpha. Otherwise the badge is hidden and alpha goes back to 1, which a recycled, dimmed
		// row needs.
		if(mainOptionVO.isDisabled()){
			holder.txtSoon.setVisibility(View.VISIBLE);
			setLayoutAlpha(holder, 0.5f);
		}else{
			holder.txtSoon.setVisibility(View.GONE);

			if(mainOptionVO.isDisabledInVacation() && isUserInVacation){
				holder.badge.setImageResource(R.drawable.badge_ferias);
				holder.badge.setVisibility(View.VISIBLE);

				setLayoutAlpha(holder, 0.5f);
			}else{
				holder.badge.setVisibility(View.INVISIBLE);
				setLayoutAlpha(holder, 1f);
			}
		}

	    holder.title.setText(mainOptionVO.getTitle());
	    holder.description.setText(mainOptionVO.getDescription());

		return convertView;
	}
	
	private void setLayoutAlpha(OptionsViewHolder holder, float value){
		setAlpha(holder.title, value);
		setAlpha(holder.description, value);
	}
	
	private void setAlpha(View view, float value){
		// Equal start and end values, zero duration and fill-after together leave the view held at
		// that alpha once the animation ends.
		AlphaAnimation anim = new AlphaAnimation(value, value);
		anim.setDuration(0);
	    anim.setFillAfter(true);
	    view.startAnimation(anim);
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isDisabled();
	}

	/**
	 * Coloca os dados na lista
	 * 
	 * @param options
	 *            dados
	 */
	public void setData(List<HomeMenuItemVO> options) {
		// clear comes first so the call replaces the entries rather than appending to them; a null
		// list leaves the menu empty.
		clear();
		if (options != null) {

			for (HomeMenuItemVO option : options) {
				add(option);
			}
		}
	}

	private class OptionsViewHolder {

		ImageView badge;
		TextView title, description, txtSoon;
	}
}
