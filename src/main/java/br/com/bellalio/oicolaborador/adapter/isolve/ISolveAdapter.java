/*
 * Renders an array of ISolveVO records as list rows, one list_item_i_solve layout per row. getView
 * inflates a row only when no recycled view is given and stores its five child views in an
 * ISolveViewHolder kept as the view's tag. On every call it rewrites all five views from the item
 * at that position, so nothing from a previous item survives in a reused row.
 */
package br.com.bellalio.oicolaborador.adapter.isolve;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.ISolveVO;

public class ISolveAdapter extends ArrayAdapter<ISolveVO> {

    private Context context;
    private LayoutInflater mInflater;
    private ISolveVO[] iSolves;

    public ISolveAdapter(Context context, ISolveVO[] objects) {
        // The framework layout passed to super does not shape these rows, because getView always
        // inflates list_item_i_solve instead.
        super(context, android.R.layout.simple_list_item_2, objects);
        mInflater = LayoutInflater.from(context);
        this.iSolves = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ISolveViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_i_solve, parent,
                    false);
            final TextView dateWithProtocol = convertView
                    .findViewById(R.id.lstItemSolve_date_protocol);
            final TextView type = convertView
                    .findViewById(R.id.lstItemSolve_type);
            final TextView name = convertView
                    .findViewById(R.id.lstItemSolve_name);
            final TextView status = convertView
                    .findViewById(R.id.lstItemSolve_status);
            final View pending = convertView
                    .findViewById(R.id.lstItemSolve_pending);

            holder = new ISolveViewHolder(dateWithProtocol, type, name, status, pending);
            convertView.setTag(holder);

        } else {
            holder = (ISolveViewHolder) convertView.getTag();
        }

        ISolveVO iSolveVO = getItem(position);

        String documentType = "";
        if (iSolveVO.documentType != null) {
            // The comparison is case-sensitive: exactly "CPF" gives "Varejo", and any other
            // non-null value, such as "CNPJ" or "cpf", gives "Empresarial"; null leaves it empty.
            documentType = iSolveVO.documentType.contentEquals("CPF") ? "Varejo" : "Empresarial";
        }

        // With an empty documentType the text starts with the separator, as in " - <registerDate>
        // - <protocol>".
        holder.dateWithProtocol.setText(documentType + " - " + iSolveVO.registerDate + " - " + iSolveVO.protocol);
        holder.type.setText(iSolveVO.type.value);
        holder.name.setText(iSolveVO.name);

        // Status text is shown only when both currentStatus and its status are present; otherwise
        // a reused row's old status is cleared.
        if(iSolveVO.currentStatus != null && iSolveVO.currentStatus.status != null){
            holder.status.setText(iSolveVO.currentStatus.status.value.toLowerCase());
        } else {
            holder.status.setText(null);
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // they are pending.
        if (iSolveVO.canBeEvaluated) {
            holder.pending.setVisibility(View.VISIBLE);
        } else {
            holder.pending.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one is created for each inflated row and
     * reused with that row.
     */
    private static class ISolveViewHolder {

        public TextView dateWithProtocol, type, name, status;
        public View pending;

        private ISolveViewHolder(TextView dateWithProtocol, TextView type, TextView name, TextView status, View pending) {
            this.dateWithProtocol = dateWithProtocol;
            this.type = type;
            this.name = name;
            this.pending = pending;
            this.status = status;
        }
    }
}
