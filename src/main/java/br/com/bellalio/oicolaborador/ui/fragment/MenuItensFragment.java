/*
 * Builds the home drawer's menu list from the signed-in user's profile and turns row clicks into
 * screen changes on the hosting HomeActivity. onCreateView filters the profile's menus, prepends a
 * Home entry, fills the inner adapter and installs the click handler, and the adapter paints the
 * selected row's background. The selection lives in the fragment's public selectedIndex, which the
 * adapter both reads and writes. A value of -1 means no row was chosen yet, and row 0 (Home) is
 * then drawn as selected. The host must be a HomeActivity whose intent carries the profile under
 * "userData".
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO.HomeOption;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public class MenuItensFragment extends RestoreStateBaseFragment {

    ListView mListMenuItens;
    /**
     * Kept across state saves by the Icepick injector. After onCreateView, index 0 holds the Home
     * entry and the remaining entries follow the profile's order.
     */
    @State
    ArrayList<HomeMenuItemVO> mMenuList;
    DrawerItemsAdapter adapter;
    /**
     * Shared with DrawerItemsAdapter, whose constructor sets it to -1 and whose setSelectedIndex
     * writes it. The value -1 means nothing has been chosen yet, and in that case row 0 is
     * highlighted.
     */
    public int selectedIndex;

    /**
     * Moves the highlight to a row position without navigating. It does nothing until onCreateView
     * has created the adapter.
     */
    public void setItemSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelectedIndex(index);
        }
    }

    /**
     * Highlights the first row whose option equals the given one. option must be non-null because
     * equals is called on it, and nothing happens while mMenuList is still null.
     */
    public void setItemSelectedIndex(HomeMenuItemVO.HomeOption option) {

        if (mMenuList == null) return;

        // The default of 0 makes an option missing from the list fall back to highlighting the
        // Home row.
        int itemIndex = 0;
        for (int i = 0; i < mMenuList.size(); i++) {

            if (option.equals(mMenuList.get(i).getOption())) {
                itemIndex = i;
                break;
            }
        }

        if (adapter != null) {
            adapter.setSelectedIndex(itemIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_menu_itens, container, false);
        mListMenuItens = rootView.findViewById(R.id.menu_itens_list);
        mListMenuItens.setScrollbarFadingEnabled(false);

        // The profile must be present in the host's intent, since its menus are read below without
        // a null check.
        UserProfileVO user = (UserProfileVO) getActivity().getIntent().getSerializableExtra("userData");

        // The list is rebuilt on every view creation, so a list restored from saved state is
        // replaced by a fresh one built from the profile.
        mMenuList = new ArrayList<>();
        HomeMenuItemVO itemMenu = null;

        // Keeps the profile's order, dropping disabled entries and, while the user is on vacation,
        // entries flagged as disabled in vacation. Example: menus [A, B disabled, C
        // vacation-disabled] for a vacationing user give [A]. After Home is prepended the list is
        // [Home, A], so clicking row 1 opens A.
        for(int i =0; i< user.menus.size(); i++) {

            itemMenu = user.menus.get(i);

            if (!itemMenu.isDisabled()) {

                if ((user.vacation) && (itemMenu.isDisabledInVacation())) continue;

                mMenuList.add(itemMenu);
            }
        }

        // The Home entry gets only a title; no option is set on it here.
        itemMenu = new HomeMenuItemVO();
        itemMenu.setTitle(getResources().getString(R.string.txt_home));
        mMenuList.add(0, itemMenu);

        String data[] = new String[mMenuList.size()];

        for (int i = 0; i < mMenuList.size(); i++) {
            data[i] = mMenuList.get(i).getTitle();
        }

        // Rows come from setData with mMenuList.
        adapter = new DrawerItemsAdapter(getActivity(),
                R.layout.drawer_list_menu, R.id.drawer_menu_title, data);
        adapter.setData(mMenuList);
        mListMenuItens.setAdapter(adapter);

        mListMenuItens.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {

                ((HomeActivity) getActivity()).closeDrawer();
                // Clicking the row that is already selected only closes the drawer.
                if (adapter.getSelectedIndex() != index) {

                    HomeMenuItemVO itemMenu = null;

                    // With no selection yet, row 0 is already drawn as selected, so clicking it
                    // also does nothing further.
                    if ((adapter.getSelectedIndex() == -1) && (index == 0)) return;

                    // The highlight moves before navigation, and the chosen row's option then
                    // decides which screen is opened.
                    selectedIndex = index;
                    adapter.setSelectedIndex(index);

                    HomeOption optionMenu = mMenuList.get(index).getOption();


                    // Each branch passes changeFragment a new HomeMenuItemVO carrying only the
                    // matched option, not the profile's menu item. The constants sit on the left
                    // of equals, so a null option does not throw.
                    if (HomeOption.LEADING.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.LEADING);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.EU_RESOLVO.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.EU_RESOLVO);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.CONTROLE_FREQUENCIA.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.CONTROLE_FREQUENCIA);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.BUSCA_COLAB.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.BUSCA_COLAB);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.PLANTA_EXTERNA.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.PLANTA_EXTERNA);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.SERVICOS.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.SERVICOS);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.CENTRAL_VENDAS.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.CENTRAL_VENDAS);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.CALENDARIO.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.CALENDARIO);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.OFERTAS.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.OFERTAS);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else if (HomeOption.BI_INFORMA.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.BI_INFORMA);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);

                    } else if (HomeOption.FIQUE_POR_DENTRO.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.FIQUE_POR_DENTRO);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);

                    } else if (HomeOption.CLUBE_DE_DESCONTOS.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.CLUBE_DE_DESCONTOS);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);

                    } else if (HomeOption.GENTE_ATENDE.equals(optionMenu)) {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.GENTE_ATENDE);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    } else {
                        itemMenu = new HomeMenuItemVO();
                        itemMenu.setOption(HomeOption.HOME);
                        ((HomeActivity) getActivity()).changeFragment(itemMenu);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Array adapter over HomeMenuItemVO rows that draws each title and paints the fragment's
     * selected row. Its rows come only from setData.
     */
    public class DrawerItemsAdapter extends ArrayAdapter<HomeMenuItemVO> {

        LayoutInflater inflater;
        Context mContext;

        private class OptionsViewHolder {
            ImageView menuIcon;
            TextView title;
            TextView description;
            ImageView badge;
        }

        public DrawerItemsAdapter(Context context, int resource,
                                  int textViewResourceId, String[] objects) {
            super(context, R.layout.drawer_list_apps);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            // Writes the outer fragment's field, so building a new adapter clears any previous
            // selection and a new view starts with Home highlighted.
            selectedIndex = -1;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * The parameter shadows the outer field, hence the qualified write. notifyDataSetChanged
         * redraws the rows so the highlight moves.
         */
        public void setSelectedIndex(int selectedIndex) {
            MenuItensFragment.this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return MenuItensFragment.this.selectedIndex;
        }

        /**
         * Recycles convertView through an OptionsViewHolder stored as the view's tag. Only the
         * holder's title is filled; its other fields stay null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            HomeMenuItemVO item = getItem(position);
            OptionsViewHolder holder = null;

            if (convertView == null) {
                view = inflater.inflate(R.layout.drawer_list_menu, parent, false);
                holder = new OptionsViewHolder();
                holder.title = view
                        .findViewById(R.id.drawer_menu_title);

                view.setTag(holder);
            } else {
                view = convertView;
            }

            // The holder is read from the tag in both branches, so a recycled view must have been
            // created by this adapter.
            holder = (OptionsViewHolder) view.getTag();
            holder.title.setText(item.getTitle());

            // With selectedIndex at -1 only position 0 is colored; otherwise only the position
            // equal to selectedIndex is colored. Every other row is reset to white, which matters
            // because recycled views keep their old background.
            if (selectedIndex == -1 && position == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.drawer_list_selected_color));
            } else if (MenuItensFragment.this.selectedIndex != -1 && position == MenuItensFragment.this.selectedIndex) {
                view.setBackgroundColor(getResources().getColor(R.color.drawer_list_selected_color));
            } else {
                view.setBackgroundColor(Color.WHITE);
            }

            return view;
        }

        /**
         * Replaces the contents by clearing first and then adding each item in order. A null list
         * leaves the adapter empty.
         */
        public void setData(List<HomeMenuItemVO> data) {
            clear();

            if (data != null) {
                for (HomeMenuItemVO vo : data) {
                    add(vo);
                }
            }
        }
    }
}
