/*
 * Renders one card page: the user's name, office and address from the shared card data, styled
 * with one card item's name colour, logo and logo overlay. newInstance packs both objects and a
 * selected flag into the arguments bundle, and onCreateView reads them back, skipping the text
 * when the card is null and the styling when the item is null. The text helpers add a newline only
 * between rows that are non-empty.
 */
package br.com.bellalio.oicolaborador.ui.mvp.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.card.CardItem;
import br.com.bellalio.oicolaborador.vo.card.CardVO;

public class CardFragment extends Fragment {

    private static final String TAG_SELECTED_VIEW = "TAG_SELECTED_VIEW";
    private static final String TAG_CARD = "TAG_CARD";
    private static final String TAG_CARD_ITEM = "TAG_CARD_ITEM";

    public CardFragment() {
    }

    /**
     * Data goes into the arguments bundle so it survives fragment recreation; putSerializable
     * requires both objects to be Serializable.
     */
    public static CardFragment newInstance(CardVO cardVO, CardItem cardItem, boolean selectedView){
        CardFragment fragment = new CardFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(TAG_SELECTED_VIEW, selectedView);
        arguments.putSerializable(TAG_CARD, cardVO);
        arguments.putSerializable(TAG_CARD_ITEM, cardItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout attributes on the layout's root view are not
        // applied.
        View view = inflater.inflate(R.layout.list_item_card, null);

        boolean selected = getArguments().getBoolean(TAG_SELECTED_VIEW);
        CardVO cardVO = (CardVO) getArguments().getSerializable(TAG_CARD);
        CardItem cardItem = (CardItem) getArguments().getSerializable(TAG_CARD_ITEM);

        TextView name = view.findViewById(R.id.listItemCard_name);
        TextView office = view.findViewById(R.id.listItemCard_office);
        TextView address = view.findViewById(R.id.listItemCard_address);

        if (cardVO != null) {
            setName(name, cardVO);
            setAddress(address, cardVO);
            setOffice(office, cardVO);
        }

        if(cardItem != null) {
            name.setTextColor(cardItem.colorName);
            ImageView logo = view.findViewById(R.id.listItemCard_logo);
            ImageView logoEffect = view.findViewById(R.id.listItemCard_logoEffect);

            logo.setImageResource(cardItem.logoId);
            logoEffect.setImageResource(cardItem.logoEffectId);
        }

        return view;
    }

    /**
     * Splits on single spaces; the first three words each get their own line and any further words
     * join the third line with spaces, e.g. a b c d becomes a, b and c d on three lines.
     */
    private void setName(TextView txtViewName, CardVO cardVO) {
        String[] arrName = cardVO.name.split(" ");

        String name = "";

        for (int i = 0; i < arrName.length; i++) {
            if (i > 0) {
                if (i > 2) {
                    name += " ";
                } else {
                    name += "\n";
                }
            }
            name += arrName[i];
        }

        txtViewName.setText(name);
    }

    /**
     * Second and third rows, with a newline between them only when both are non-empty.
     */
    private void setOffice(TextView textView, CardVO cardVO) {

        String office = "";

        if (!TextUtils.isEmpty(cardVO.secondRow)) {
            office += cardVO.secondRow;
        }

        if (!TextUtils.isEmpty(cardVO.thirdRow)) {
            if (!TextUtils.isEmpty(office)) {
                office += "\n";
            }
            office += cardVO.thirdRow;
        }

        textView.setText(office);
    }

    /**
     * Fourth to seventh rows in order, skipping empty ones, with a newline only between rows
     * actually added.
     */
    private void setAddress(TextView txtViewAddress, CardVO cardVO) {
        String address = "";

        if (!TextUtils.isEmpty(cardVO.fourthRow)) {
            address += cardVO.fourthRow;
        }

        if (!TextUtils.isEmpty(cardVO.fifthRow)) {

            if (!TextUtils.isEmpty(address)) {
                address += "\n";
            }

            address += cardVO.fifthRow;
        }

        if (!TextUtils.isEmpty(cardVO.sixthRow)) {

            if (!TextUtils.isEmpty(address)) {
                address += "\n";
            }

            address += cardVO.sixthRow;
        }

        if (!TextUtils.isEmpty(cardVO.seventhRow)) {

            if (!TextUtils.isEmpty(address)) {
                address += "\n";
            }

            address += cardVO.seventhRow;
        }

        txtViewAddress.setText(address);
    }

    private void changeVisibilityView(View view, boolean isVisibility) {
        if (view != null) {
            if (isVisibility) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
