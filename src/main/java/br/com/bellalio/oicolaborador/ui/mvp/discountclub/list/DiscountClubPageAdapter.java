/*
 * Holds a fixed list of titled tab fragments for a ViewPager and carries the last filter into
 * them. After addFilter, a refresh makes getItemPosition write the state code, keywords and ids
 * into each fragment's arguments and report POSITION_NONE, so the pager rebuilds every tab from
 * the same fragment objects.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscountClubPageAdapter extends FragmentStatePagerAdapter {

  private final List<String> mTitles;
  private final List<Fragment> mFragments;

  private String mKeywords;
  private List<Integer> mSelectedIds;
  private String mUf;

  public DiscountClubPageAdapter(FragmentManager fm) {
    super(fm);

    mTitles = new ArrayList<>();
    mFragments = new ArrayList<>();
  }

  @Override
  public Fragment getItem(int position) {
    return mFragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitles.get(position);
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  public void addNew(String title, Fragment fragment) {
    mTitles.add(title);
    mFragments.add(fragment);
  }

  @Override
  public int getItemPosition(Object object) {

    // Every page must be a DiscountClubListFragment created with arguments, or this cast or the
    // put calls fail.
    DiscountClubListFragment fragment = ((DiscountClubListFragment) object);

    Bundle args = fragment.getArguments();
    args.putString(DiscountClubListFragment.ARG_UF, mUf);
    args.putString(DiscountClubListFragment.ARG_FILTER_KEYWORDS, mKeywords);
    args.putIntegerArrayList(DiscountClubListFragment.ARG_FILTER_SELECTED_IDS, (ArrayList<Integer>) mSelectedIds);

    // POSITION_NONE makes the pager remove each page and add it again, and the fragment's onCreate
    // then rereads the updated arguments.
    return POSITION_NONE;
  }



  /**
   * Only stores the values; nothing reaches the tabs until the next notifyDataSetChanged.
   */
  public void addFilter(String uf, String keywords, List<Integer> selectedIds) {
    mUf = uf;
    mKeywords = keywords;
    mSelectedIds = selectedIds;
  }

}
