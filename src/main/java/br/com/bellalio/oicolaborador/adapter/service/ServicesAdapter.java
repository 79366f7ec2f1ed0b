/*
 * Fills a list with service rows, each showing a title and, when the item has one, a header
 * section. Row data comes from the list of service items given to the constructor, not from the
 * base adapter's own list, so both the row count and each row are read from that list. Each row
 * view is inflated once and its child views are cached in a holder stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package br.com.bellalio.oicolaborador.adapter.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.ServiceItemVO;

import java.util.List;

public class ServicesAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;

    private List<ServiceItemVO> serviceItemVOs;

    private Context context;

    public ServicesAdapter(Context context, List<ServiceItemVO> serviceItemVOs) {

        // The layout passed to the base class is not used for rows here, because getView always
        // inflates the service row layout itself.
        super(context, android.R.layout.simple_list_item_2);
        this.mInflater = LayoutInflater.from(context);
        this.serviceItemVOs = serviceItemVOs;
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServicesViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder attached; otherwise the holder cached in the tag is reused.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.list_item_services, parent, false);

            TextView title = convertView.findViewById(R.id.lstItemServices_title);
            TextView header = convertView.findViewById(R.id.lstItemServices_header);
            View lntHeader = convertView.findViewById(R.id.lstItemServices_lntHeader);

            viewHolder = new ServicesViewHolder(title, header, lntHeader);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ServicesViewHolder) convertView.getTag();
        }

        ServiceItemVO serviceItemVO = serviceItemVOs.get(position);
        
        viewHolder.title.setText(serviceItemVO.getTitle());
        
        // The header section is set in both branches because a recycled row may still show the
        // header of the item it held before.
        if (!TextUtils.isEmpty(serviceItemVO.getHeader())) {
            
            viewHolder.lntHeader.setVisibility(View.VISIBLE);
            viewHolder.header.setText(serviceItemVO.getHeader());
            
        } else {
            viewHolder.lntHeader.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ServicesViewHolder {
        public TextView title;
        public TextView header;
        public View lntHeader;

        private ServicesViewHolder(TextView title, TextView header, View lntHeader) {
            this.title = title;
            this.header = header;
            this.lntHeader = lntHeader;
        }
    }

    /**
     * Overridden because nothing is added to the base adapter's list; without it the count would
     * be zero and no rows would appear.
     */
    @Override
    public int getCount() {
        return serviceItemVOs.size();
    }

}
