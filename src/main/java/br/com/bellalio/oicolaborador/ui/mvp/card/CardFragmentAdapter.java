/*
 * Supplies one CardFragment per card item, all sharing the same card data, and flags the fragment
 * whose position equals pageSelected. Because getItemPosition always returns POSITION_NONE, each
 * setPageSelected call makes the pager drop and rebuild every page.
 */
package br.com.bellalio.oicolaborador.ui.mvp.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.bellalio.oicolaborador.vo.card.CardItem;
import br.com.bellalio.oicolaborador.vo.card.CardVO;

import java.util.List;

class CardFragmentAdapter extends FragmentStatePagerAdapter {

    private List<CardItem> cards;
    private CardVO cardVO;
    /**
     * Starts at 0 until setPageSelected is first called.
     */
    private int pageSelected;

    public CardFragmentAdapter(FragmentManager fm, CardVO cardVO, List<CardItem> cards) {
        super(fm);
        this.cards = cards;
        this.cardVO = cardVO;
    }

    @Override
    public Fragment getItem(int position) {

        return CardFragment.newInstance(cardVO, cards.get(position), (pageSelected == position));
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setPageSelected(int pageSelected) {
        this.pageSelected = pageSelected;
        notifyDataSetChanged();
    }
}
