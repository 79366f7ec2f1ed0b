/*
 * Shows the status history of an item as rows of list_item_i_solve_status, each with a date, a
 * status value and an optional observation. getView follows the recycled-row pattern: it looks the
 * views up once, keeps them in a holder set as the row's tag, and rebinds all three on each call.
 */
package br.com.bellalio.oicolaborador.adapter.isolve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.bellalio.customTypedFace.TypefacedTextView;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ISolveStatusVO;

/**
 * Adapter da lista de status de um iSolve
 */
public class ISolveStatusAdapter extends ArrayAdapter<ISolveStatusVO> {

    private Context context;
    private LayoutInflater mInflater;
    private ISolveStatusVO[] iSolveStatusVO;

    public ISolveStatusAdapter(Context context, ISolveStatusVO[] objects) {
        super(context, android.R.layout.simple_list_item_2, objects);
        mInflater = LayoutInflater.from(context);
        this.iSolveStatusVO = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ISolveViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_i_solve_status, parent, false);
            final TypefacedTextView date = convertView.findViewById(R.id.i_solve_status_date);
            final TypefacedTextView type = convertView.findViewById(R.id.i_solve_status_value);
            final TypefacedTextView observation = convertView.findViewById(R.id.i_solve_status_observation);

            holder = new ISolveViewHolder(date, type, observation);
            convertView.setTag(holder);

        } else {
            holder = (ISolveViewHolder) convertView.getTag();
        }

        ISolveStatusVO item = getItem(position);

        holder.date.setText(item.date);
        // item.status is dereferenced with no null check, so every entry must carry a status.
        holder.type.setText(item.status.value);
        // The observation is shown only for non-blank text; a reused row's old one is hidden.
        if(!Util.isBlank(item.status.observation)){
            holder.observation.setText(item.status.observation);
            holder.observation.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the observation's space, so rows without one shrink instead of keeping
            // an empty gap.
            holder.observation.setText(null);
            holder.observation.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The count comes from the constructor's array, and ArrayAdapter wraps that same array as its
     * list, so getItem covers the same positions.
     */
    @Override
    public int getCount() {
        return iSolveStatusVO.length;
    }

    private static class ISolveViewHolder {
        /**
         * The fields are final, so each holder stays tied to the views of the row it was created
         * for.
         */
        public final TypefacedTextView date, type, observation;

        private ISolveViewHolder(TypefacedTextView date, TypefacedTextView type, TypefacedTextView observation) {
            this.date = date;
            this.type = type;
            this.observation = observation;
        }
    }
}
