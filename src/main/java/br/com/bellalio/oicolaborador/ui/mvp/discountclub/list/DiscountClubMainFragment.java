/*
 * Hosts the discount club screen: three DiscountClubListFragment tabs (highlights, recent and
 * geolocation) in a ViewPager, with a filter menu item that is hidden on the first tab. Choosing
 * filter opens DiscountClubOfferFilterFragment with the current state code, keywords and ids. Its
 * result comes back through onActivityResult, and applyFilter hands it to DiscountClubPageAdapter,
 * whose refresh rebuilds every tab with the new filter in its arguments. The fragment keeps the
 * last filter so the next filter screen opens with it, and it resets the toolbar title on resume
 * and whenever it returns to the top of the back stack.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.filter.DiscountClubOfferFilterFragment;
import br.com.bellalio.oicolaborador.ui.widget.TabLayoutWithCustomFont;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;

import java.util.ArrayList;
import java.util.List;

public class DiscountClubMainFragment extends BaseFragment {

    /**
     * Request code for the filter screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SHOW_FILTER = 99998;
    /**
     * Index of the tab on which the filter item is hidden: the highlights tab, which initView adds
     * first.
     */
    private static final int POSITION_TAB_NO_FILTER = 0;

    private TabLayoutWithCustomFont mTab;
    private ViewPager mViewPager;

    private DiscountClubPageAdapter mAdapter;

    private String mKeywords;
    private List<Integer> mSelectedIds;

    /**
     * State code read from preferences in onCreate and replaced by the filter screen's result. It
     * is passed to each tab and to the filter screen.
     */
    private String mUf;

    public static BaseFragment newInstance() {
        Bundle args = new Bundle();

        BaseFragment fragment = new DiscountClubMainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        mUf = PreferencesSafeUtils.getStringPreference(getContext(), R.string.pref_user_workplace, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_club_main, container, false);

        bindViews(view);
        initView();
        addListeners();

        return view;
    }

    private void bindViews(View view) {
        mTab = view.findViewById(R.id.discount_club_main_tabs);
        mViewPager = view.findViewById(R.id.discount_club_main_viewpager);
    }

    private void initView() {
        mAdapter = new DiscountClubPageAdapter(getFragmentManager());

        // The order of these calls sets the tab indices: highlights 0, recent 1 and geolocation 2.
        // POSITION_TAB_NO_FILTER depends on this order.
        mAdapter.addNew(getString(R.string.discount_club_tab_title_highlights), DiscountClubListFragment
                .newInstance(DiscountClubListFragment.Type.HIGHLIGHTS, mUf));
        mAdapter.addNew(getString(R.string.discount_club_tab_title_recent), DiscountClubListFragment
                .newInstance(DiscountClubListFragment.Type.RECENT, mUf));
        mAdapter.addNew(getString(R.string.discount_club_tab_title_geolocation), DiscountClubListFragment.
                newInstance(DiscountClubListFragment.Type.GEOLOCATION, mUf));

        mViewPager.setAdapter(mAdapter);
        // A limit of 3 keeps all three tabs created, so each one starts its own delayed load and
        // keeps its list while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        // Tab labels come from the adapter's getPageTitle.
        mTab.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The menu may not exist yet when a page is selected; once it does,
                // onPrepareOptionsMenu applies the same visibility rule.
                if(mMenu != null) {
                    if (position == POSITION_TAB_NO_FILTER) {
                        mMenu.findItem(R.id.menu_filter).setVisible(Boolean.FALSE);
                    } else {
                        mMenu.findItem(R.id.menu_filter).setVisible(Boolean.TRUE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setItemSelectedIndex(HomeMenuItemVO.HomeOption.CLUBE_DE_DESCONTOS);
    }

    private void applyFilter(String keywords, List<Integer> categoriesIds) {
        // Order matters here. The filter must be in the adapter before notifyDataSetChanged,
        // because the refresh calls getItemPosition, which copies the filter into each tab's
        // arguments and has the tab rebuilt.
        mAdapter.addFilter(mUf, keywords, categoriesIds);
        mViewPager.getAdapter().notifyDataSetChanged();

        // Kept so that the next filter screen opens with the filter now applied.
        mKeywords = keywords;
        mSelectedIds = categoriesIds;
    }

    private void addListeners() {
        // When back navigation leaves this fragment on top of frame_container again, the toolbar
        // title is set back to the discount club title.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getFragmentManager();

                // The listener can run after this fragment is detached, when there is no manager.
                if (fragmentManager == null) return;

                Fragment lastFragment = fragmentManager.findFragmentById(R.id.frame_container);

                if (lastFragment == null) return;

                if (lastFragment instanceof DiscountClubMainFragment) {
                    changeTitle(getString(R.string.discount_club_toolbar_title));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        changeTitle(getString(R.string.discount_club_toolbar_title));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only a visible instance changes the menu. The notifications item is hidden on every tab.
        if(isVisible()) {
            if (mViewPager.getCurrentItem() == POSITION_TAB_NO_FILTER) {
                menu.findItem(R.id.menu_filter).setVisible(Boolean.FALSE);
            } else {
                menu.findItem(R.id.menu_filter).setVisible(Boolean.TRUE);
            }
            menu.findItem(R.id.menu_notifications).setVisible(Boolean.FALSE);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        setTargetFragment(null, -1);
        outState.putString("keywords", mKeywords);
        if (mSelectedIds != null) {
            // The cast holds because the ids come from getIntegerArrayListExtra.
            outState.putIntegerArrayList("selectedIds", (ArrayList<Integer>) mSelectedIds);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Keywords are overwritten even when they are absent, while the ids keep their current
            // value unless they were saved.
            mKeywords = savedInstanceState.getString("keywords");

            ArrayList<Integer> selectedIds = savedInstanceState.getIntegerArrayList("selectedIds");
            if (selectedIds != null) mSelectedIds = selectedIds;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // The filter screen opens with the current state code and filter and reports back
            // through onActivityResult.
            BaseFragment fragment = DiscountClubOfferFilterFragment.newInstance(mUf, mKeywords, mSelectedIds);
            fragment.setTargetFragment(DiscountClubMainFragment.this, REQUEST_CODE_SHOW_FILTER);
            addFragment(fragment);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SHOW_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                // The state code from the filter screen replaces the one read from preferences
                // and, through applyFilter, reaches every tab, including highlights.
                mUf = data.getStringExtra(DiscountClubOfferFilterFragment.ARG_UF);
                applyFilter(data.getStringExtra(DiscountClubOfferFilterFragment.ARG_KEYWORDS),
                        data.getIntegerArrayListExtra(DiscountClubOfferFilterFragment.ARG_CATEGORIES_IDS));
            }
        }
    }
}
