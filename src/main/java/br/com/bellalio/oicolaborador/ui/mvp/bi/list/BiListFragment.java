/*
 * Shows the BI panel list. onCreateView starts a request for the current msisdn behind a progress
 * dialog, and the callback either fills a filterable adapter or shows a no-data dialog. While
 * visible, the fragment shows search and favorites items in the action bar. Typing in the search
 * box filters the adapter and swaps the normal layout for a search layout that echoes the query.
 * Tapping an item or the favorites action replaces the main content with the report or the
 * favorites fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.bi.BiItemAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.favorite.BiListFavoriteFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.request.BiRequestReportFragment;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.BiItemVO;
import br.com.bellalio.oicolaborador.vo.bi.BiPanelResponseVO;

import java.util.List;

public class BiListFragment extends BaseFragment implements SearchView.OnQueryTextListener, BiItemClick {

    private ListView ltv;
    private View lntListNormal;
    private View lntListSearch;
    private TextView txtFilterText;
    private BiItemAdapter biItemAdapter;

    private View rootView;
    private ProgressDialog progressDialog;
    private SearchView searchView;

    public static BiListFragment newInstance() {
        BiListFragment fragment = new BiListFragment();
        return fragment;
    }

    public BiListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bi_list, container, false);

        ltv = rootView.findViewById(R.id.fragmentBi_list);

        lntListNormal = rootView.findViewById(R.id.fragmentBi_normal);
        lntListSearch = rootView.findViewById(R.id.fragmentBi_search);
        txtFilterText = rootView.findViewById(R.id.fragmentBi_search_filter);

        // Runs each time the view is created, so coming back from the back stack fetches the
        // panels again.
        loadItems();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so that coming back from the report or favorites screen restores this
        // title.
        super.changeTitle(getResources().getString(R.string.txt_bi_informa));

        if (mMenu != null) {
            //Refresh the Menu/action bar items
            this.onPrepareOptionsMenu(mMenu);
        }

    }

    private void loadItems() {

        // The dialog is not cancelable, because the fifth argument is false; it stays until
        // onSuccess or onFailure dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.carregando), true, false, null);
        BiPanelCallback callback = new BiPanelCallback();
        // Asynchronous: the result arrives later in BiPanelCallback.
        Service.getApi().getBiPanel(ProfileUtils.getCurrentMsisdn(requireContext())).enqueue(callback);
    }

    private void setItems(List<BiItemVO> list) {

        if (list != null) {

            // The adapter is built only once. Later calls reattach it with the list it was created
            // with.
            if (biItemAdapter == null) {

                biItemAdapter = new BiItemAdapter(getContext(), list, this);
                // Filters once with an empty query, the same value that onQueryTextChange passes
                // when the search box is cleared.
                biItemAdapter.getFilter().filter("");
            }


            ltv.setAdapter(biItemAdapter);
        }


    }

    @Override
    public void biItemClick(BiItemVO item) {
        BiRequestReportFragment fragment = BiRequestReportFragment.newInstance();

        Bundle args = new Bundle();
        args.putSerializable("BiItemVO", item);
        fragment.setArguments(args);

        changeContentMain(fragment);
    }

    /**
     * Saved by onCreateOptionsMenu so that onResume can redo this fragment's item visibility.
     */
    private Menu mMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        mMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only while visible, so a hidden fragment leaves the shared menu alone. The three items
        // must exist in the host menu, because the findItem results are used unchecked. The query
        // listener is attached again on every prepare.
        if(isVisible()){

            menu.findItem(R.id.menu_notifications).setVisible(false);
            menu.findItem(R.id.menu_favorites_bi).setVisible(true);
            menu.findItem(R.id.menu_search).setVisible(true);
            // Kept so that closeKeyboard can hide the keyboard using this view's window token.
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setOnQueryTextListener(this);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Consumes only the favorites item; any other item goes to the base class.
        if(item.getItemId() == R.id.menu_favorites_bi){

            changeContentMain(BiListFavoriteFragment.newInstance());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // The adapter only exists once items have been loaded
        if (biItemAdapter != null) {

            biItemAdapter.getFilter().filter(newText);
        }

        if (TextUtils.isEmpty(newText)) {

            disableSearch();

        } else {

            enableSearch(newText);
        }

        // Returning false leaves the SearchView's own handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submit does nothing extra, since filtering already happened while typing; false leaves
        // submission to the SearchView default.
        return false;
    }

    private void enableSearch(String word) {


        lntListNormal.setVisibility(View.GONE);
        lntListSearch.setVisibility(View.VISIBLE);

        txtFilterText.setText(word);
    }

    private void disableSearch() {

        lntListNormal.setVisibility(View.VISIBLE);
        lntListSearch.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        // Hides the keyboard before pausing so that it does not stay open over the next screen.
        closeKeyboard();
        super.onPause();
    }

    private void closeKeyboard() {

        // searchView is null until the menu has been prepared while this fragment was visible.
        if (searchView != null) {

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        }
    }

    /**
     * An inner class, so it uses the fragment's progressDialog, setItems and host activity when
     * the response arrives.
     */
    private class BiPanelCallback extends DefaultCallback<BiPanelResponseVO> {

        @Override
        public void onSuccess(BiPanelResponseVO biPanels) {

            // Dismissed first on both success and failure, so the blocking dialog never outlives
            // the request.
            if (progressDialog != null) {

                progressDialog.dismiss();
            }

            List<BiItemVO> list = biPanels.toList();

            // An empty result shows a no-data dialog and leaves the list view without an adapter.
            if (list.isEmpty()) {

                DialogUtil.showCustomDialog(getActivity(), "Não existem dados.", "Atenção", "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

            } else {

                setItems(list);
            }
        }

        @Override
        public void onFailure(Throwable t) {

            if (progressDialog != null) {

                progressDialog.dismiss();
            }

            // The shared HTTP helper reports the failure; no retry is made here.
            HttpResponseUtil.processFailure(getContext(), t);
        }
    }


}
