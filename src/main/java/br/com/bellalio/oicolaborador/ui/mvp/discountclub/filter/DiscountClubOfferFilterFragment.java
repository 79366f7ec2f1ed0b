package br.com.bellalio.oicolaborador.ui.mvp.discountclub.filter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubCategoryVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Discount club filter: keywords, UF and categories. "Aplicar" hands them to the target fragment
 * as a RESULT_OK onActivityResult (ARG_UF, ARG_KEYWORDS, ARG_CATEGORIES_IDS) and closes.
 */
public class DiscountClubOfferFilterFragment extends BaseFragment {

    public static final String ARG_UF = "ARG_UF";
    public static final String ARG_KEYWORDS = "ARG_KEYWORDS";
    public static final String ARG_CATEGORIES_IDS = "ARG_CATEGORIES_IDS";

    private static final String[] UFS = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG",
            "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};

    private String mUf;
    private String mKeywords;
    private ArrayList<Integer> mSelectedIds;

    private EditText mEdtKeywords;
    private Spinner mSpnUf;
    private LinearLayout mLayoutCategories;
    private View mLoading;
    private List<String> mUfs;

    public static DiscountClubOfferFilterFragment newInstance(String uf, String keywords, List<Integer> selectedIds) {
        Bundle args = new Bundle();
        args.putString(ARG_UF, uf);
        args.putString(ARG_KEYWORDS, keywords);
        if (selectedIds != null) {
            args.putIntegerArrayList(ARG_CATEGORIES_IDS, new ArrayList<>(selectedIds));
        }
        DiscountClubOfferFilterFragment fragment = new DiscountClubOfferFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AnalyticsUtils.sendTracker(getActivity(), "Clube de Desconto Filtro");

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mUf = args.getString(ARG_UF);
        mKeywords = args.getString(ARG_KEYWORDS);
        mSelectedIds = args.getIntegerArrayList(ARG_CATEGORIES_IDS);
        if (mSelectedIds == null) {
            mSelectedIds = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_club_offer_filter, container, false);

        mEdtKeywords = view.findViewById(R.id.discount_club_filter_edt_keywords);
        mSpnUf = view.findViewById(R.id.discount_club_filter_spn_uf);
        mLayoutCategories = view.findViewById(R.id.discount_club_filter_layout_categories);
        mLoading = view.findViewById(R.id.discount_club_filter_loading);

        mEdtKeywords.setText(mKeywords);

        // A UF outside the list (e.g. no workplace stored) is kept as the first option.
        mUfs = new ArrayList<>(Arrays.asList(UFS));
        String uf = mUf != null ? mUf : "";
        if (!mUfs.contains(uf)) {
            mUfs.add(0, uf);
        }
        ArrayAdapter<String> ufAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, mUfs);
        ufAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnUf.setAdapter(ufAdapter);
        mSpnUf.setSelection(mUfs.indexOf(uf));

        view.findViewById(R.id.discount_club_filter_btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        loadCategories();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        changeTitle("Filtrar ofertas");
    }

    private void loadCategories() {
        mLoading.setVisibility(View.VISIBLE);
        Service.getApi().getDiscountClubOffersCategories().enqueue(new DefaultCallback<List<DiscountClubCategoryVO>>() {
            @Override
            public void onSuccess(List<DiscountClubCategoryVO> categories) {
                if (!isAdded() || getView() == null) return;
                mLoading.setVisibility(View.GONE);
                setCategories(categories);
            }

            @Override
            public void onFailure(Throwable error) {
                if (!isAdded() || getView() == null) return;
                mLoading.setVisibility(View.GONE);
                HttpResponseUtil.processFailure(getContext(), error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isAdded()) {
                            loadCategories();
                        }
                    }
                });
            }
        });
    }

    private void setCategories(List<DiscountClubCategoryVO> categories) {
        mLayoutCategories.removeAllViews();
        for (DiscountClubCategoryVO category : categories) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(category.name);
            checkBox.setTag(category.id);
            checkBox.setChecked(category.id != null && mSelectedIds.contains(category.id));
            mLayoutCategories.addView(checkBox);
        }
    }

    private void applyFilter() {
        // Without loaded categories the previous choice is kept.
        ArrayList<Integer> ids = mSelectedIds;
        if (mLayoutCategories.getChildCount() > 0) {
            ids = new ArrayList<>();
            for (int i = 0; i < mLayoutCategories.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) mLayoutCategories.getChildAt(i);
                if (checkBox.isChecked() && checkBox.getTag() != null) {
                    ids.add((Integer) checkBox.getTag());
                }
            }
        }

        Object selectedUf = mSpnUf.getSelectedItem();
        Intent intent = new Intent();
        intent.putExtra(ARG_UF, selectedUf != null ? selectedUf.toString() : mUf);
        intent.putExtra(ARG_KEYWORDS, mEdtKeywords.getText().toString().trim());
        intent.putIntegerArrayListExtra(ARG_CATEGORIES_IDS, ids);

        hideKeyboard();
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        closeFragment();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEdtKeywords.getWindowToken(), 0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Same items as the offer detail screen are hidden while this screen is on top.
        if (isVisible()) {
            menu.findItem(R.id.menu_filter).setVisible(false);
            menu.findItem(R.id.menu_notifications).setVisible(false);
            menu.findItem(R.id.menu_more).setVisible(false);
            menu.findItem(R.id.action_share).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
