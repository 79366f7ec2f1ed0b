/*
 * Lets the user build a news filter from a month and a set of categories and subcategories fetched
 * from the API, then returns that filter to the caller. onCreate reads any filter passed in the
 * intent, or starts an empty one, then shows a blocking progress dialog and requests the options.
 * NewsFilterCallback hands the lists to setFilters, which builds a month spinner and one row per
 * category. Checkbox listeners on those rows change the shared newsFilter in place through the add
 * and remove helpers. The search button sends that same object back as the "newsFilter" extra with
 * RESULT_OK.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.filter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.news.NewsCategoryVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterCategoryVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterMonthVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterResponseVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterSubcategoryVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterVO;
import br.com.bellalio.oicolaborador.vo.news.NewsSubCategoryVO;

import java.util.ArrayList;
import java.util.List;

public class NewsFilterActivity extends BaseCompatActivity {

    /**
     * True while the rows are first built; setFilters clears it after both lists are in place, so
     * selectCategory restores saved subcategories only during that first build.
     */
    private boolean start = true;
    /**
     * True when no filter came in the intent; on the first build every category checkbox is then
     * checked.
     */
    private boolean emptyFilter;
    private Spinner spnFilterMonth;
    private View btnSearch;
    private ViewGroup lntFilterOptions;
    /**
     * The filter being edited; checkbox and spinner listeners change it directly, and the search
     * button returns it.
     */
    private NewsFilterVO newsFilter;
    /**
     * Shown by loadFilters and dismissed by NewsFilterCallback on either success or failure.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initVariables must set newsFilter and emptyFilter, and initViews must
        // find the spinner and container, before loadFilters starts the request whose callback
        // uses all of them.
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Fique por Dentro Filtro");

        setContentView(R.layout.activity_news_filter);

        configActionBar();

        initVariables();

        initViews();

        loadFilters();
    }

    /**
     * The up arrow set here is handled in onOptionsItemSelected.
     */
    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // define a home como botão de navegação
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setTitle(R.string.txt_filter_news);
        ab.setDefaultDisplayHomeAsUpEnabled(true);
    }

    private void initVariables() {
        // Resets the flag so the rows built after the response are treated as the first build.
        start = true;
        if (getIntent().hasExtra("newsFilter"))
            this.newsFilter = (NewsFilterVO) getIntent().getSerializableExtra("newsFilter");

        // Covers both a missing extra and a null one; the new filter gets an empty category list
        // so the add and remove helpers have a list to work on.
        if (this.newsFilter == null) {
            emptyFilter = true;
            this.newsFilter = new NewsFilterVO();
            this.newsFilter.filterCategories = new ArrayList<NewsFilterCategoryVO>();
        } else
            emptyFilter = false;
    }

    private void initViews() {
        btnSearch = findViewById(R.id.btn_search);

        spnFilterMonth = findViewById(R.id.newsFilterSpnMonth);
        lntFilterOptions = findViewById(R.id.newsFilterLntOptions);

        ((View)spnFilterMonth.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spnFilterMonth.performClick();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "newsFilter" key that initVariables reads, so the result can be
                // passed back in on the next visit.
                Intent intent = new Intent();
                intent.putExtra("newsFilter", newsFilter);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The dialog is indeterminate and not cancelable, so the screen is blocked until the callback
     * dismisses it.
     */
    private void loadFilters() {

        // informacoes do progressbar
        progressDialog = ProgressDialog.show(this, "", "Carregando filtros...", true, false, null);

        // chamada API
        Service.getApi()
                .getNewsFilter()
                .enqueue(new NewsFilterCallback());
    }

    /**
     * start is cleared only after both lists are built, so every checkbox change made during the
     * build counts as a restore rather than a user action.
     */
    private void setFilters(List<NewsFilterMonthVO> months, List<NewsCategoryVO> categories) {
        setFilterMonths(months);
        setFilterCategories(categories);

        start = false;
    }

    private void setFilterMonths(List<NewsFilterMonthVO> months) {
        if(months != null) {
            int spinnerPosition = -1;

            final List<String> spinnerArray =  new ArrayList<>();

            for(int p=0; p < months.size(); p++) {
                NewsFilterMonthVO month = months.get(p);
                spinnerArray.add(month.name);

                // posição deslocada em 1 por causa da opção "Todos"
                if(!TextUtils.isEmpty(newsFilter.filterMonth) && newsFilter.filterMonth.equals(month.name)) {
                    spinnerPosition = p + 1;
                }
            }
            spinnerArray.add(0, "Todos");

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.my_spinner_item,
                    spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

            spnFilterMonth.setAdapter(spinnerArrayAdapter);

            if(spinnerPosition > -1) {
                spnFilterMonth.setSelection(spinnerPosition);
            }

            spnFilterMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position > 0)
                        newsFilter.filterMonth = spinnerArray.get(position);
                    else
                        newsFilter.filterMonth = "";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Clearing the container first means that calling this again replaces the rows rather than
     * adding more.
     */
    private void setFilterCategories(List<NewsCategoryVO> categories) {
        lntFilterOptions.removeAllViews();

        if(categories != null) {
            LayoutInflater inflater = LayoutInflater.from(this);

            for(final NewsCategoryVO categoryVO : categories) {

                final View vChild = inflater.inflate(R.layout.list_item_news_filter_category, null);

                ((TextView) vChild.findViewById(R.id.lstItemNewsFilter_category)).setText(categoryVO.name);

                // seta subcategorias
                setFilterSubcategories(vChild, categoryVO);

                final CheckBox checkBox = vChild.findViewById(R.id.lstItemNewsFilter_checkCategory);

                // A row with subcategories uses the click to show or hide its subcategory list
                // instead of toggling its own checkbox.
                vChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // existem subcategorias
                        if(categoryVO.subcategories != null && categoryVO.subcategories.size() > 0) {
                            changeSubcategories(vChild);
                        }
                        else {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    }
                });

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // addCategory must run before selectCategory, because the subcategory
                        // checks it triggers call addSubcategory, and that only records anything
                        // once the category entry exists.
                        if(isChecked) {
                            addCategory(categoryVO);
                            selectCategory(categoryVO, vChild);
                        }
                        else {
                            // removeCategory runs first, so the subcategory unchecks that follow
                            // find no entry left to remove.
                            removeCategory(categoryVO);
                            unselectCategory(vChild);
                        }
                    }
                });

                // primeiro acesso - seleciona todos
                if(emptyFilter)
                    checkBox.setChecked(true);
                // possui filtros selecionados
                else if(categorySelected(categoryVO.id))
                    checkBox.setChecked(true);


                // The listener is attached before these setChecked calls, so the first check also
                // runs addCategory and selectCategory. For a saved filter the category is already
                // present, and only its saved subcategories are checked again.
                lntFilterOptions.addView(vChild);
            }
        }
    }

    /**
     * Subcategory rows are added in the order of categoryVO.subcategories; selectCategory relies
     * on child p matching list item p. A category without subcategories has its container hidden.
     */
    private void setFilterSubcategories(View categoryView, final NewsCategoryVO categoryVO) {
        ViewGroup list = categoryView.findViewById(R.id.newsFilterLntSubcategories);

        if(categoryVO.subcategories == null || categoryVO.subcategories.size() <= 0) {
            list.setVisibility(View.GONE);
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(this);

            for(final NewsSubCategoryVO subCategoryVO : categoryVO.subcategories) {
                View subCategoryView = inflater.inflate(R.layout.list_item_news_filter_subcategory, null);

                ((TextView) subCategoryView.findViewById(R.id.lstItemNewsFilter_subcategory)).setText(subCategoryVO.name);

                final CheckBox checkBox = subCategoryView.findViewById(R.id.lstItemNewsFilter_checkSubcategory);
                subCategoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Checking a subcategory while its category is unchecked records nothing,
                        // because addSubcategory needs the category entry.
                        if(isChecked) {
                            addSubcategory(categoryVO, subCategoryVO);
                        }
                        else {
                            removeSubcategory(categoryVO, subCategoryVO);
                        }
                    }
                });

                list.addView(subCategoryView);
            }
        }
    }

    /**
     * Linear scan by id; a null or empty filter list gives false.
     */
    private boolean categorySelected(int categoryId) {
        if(this.newsFilter.filterCategories != null && this.newsFilter.filterCategories.size() > 0) {
            for(NewsFilterCategoryVO filterCategory : this.newsFilter.filterCategories) {
                if(categoryId == filterCategory.categoryId)
                    return true;
            }
        }

        return false;
    }

    /**
     * True only when a saved category with this id lists this subcategory id.
     */
    private boolean subcategorySelected(int categoryId, int subcategoryId) {
        if(this.newsFilter.filterCategories != null && this.newsFilter.filterCategories.size() > 0) {
            for(NewsFilterCategoryVO filterCategory : this.newsFilter.filterCategories) {
                if (filterCategory.categoryId == categoryId) {
                    if(filterCategory.filterSubcategories != null) {
                        for(NewsFilterSubcategoryVO filterSubcategory : filterCategory.filterSubcategories)
                            if(filterSubcategory.subcategoryId == subcategoryId)
                                return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marca as subcategorias da categoria; na carga inicial de um filtro existente
     * restaura apenas as subcategorias já selecionadas.
     */
    private void selectCategory(NewsCategoryVO categoryVO, View categoryView) {
        ViewGroup list =  categoryView.findViewById(R.id.newsFilterLntSubcategories);

        // Uses the index p both for the child view and for categoryVO.subcategories, which match
        // because they were built in the same order.
        int total = list.getChildCount();
        if(total > 0) {
            for(int p=0; p<total; p++) {
                View itemView = list.getChildAt(p);
                CheckBox checkBox = itemView.findViewById(R.id.lstItemNewsFilter_checkSubcategory);
                // Only while restoring an incoming filter are the checks copied from the saved
                // state. After that, or when no filter came in, checking a category checks all of
                // its subcategories.
                if(start && !emptyFilter) {
                    if(subcategorySelected(categoryVO.id , categoryVO.subcategories.get(p).id))
                        checkBox.setChecked(true);
                    else
                        checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    private void unselectCategory(View categoryView) {
        ViewGroup list =  categoryView.findViewById(R.id.newsFilterLntSubcategories);

        int total = list.getChildCount();
        if(total > 0) {
            for(int p=0; p<total; p++) {
                View itemView = list.getChildAt(p);
                CheckBox checkBox = itemView.findViewById(R.id.lstItemNewsFilter_checkSubcategory);
                // Each uncheck fires the subcategory listener, which calls removeSubcategory.
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * Only toggles visibility; no selection changes.
     */
    private void changeSubcategories(View categoryView) {
        ViewGroup list =  categoryView.findViewById(R.id.newsFilterLntSubcategories);

        if(list.getVisibility() == View.VISIBLE)
            list.setVisibility(View.GONE);
        else
            list.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first entry with a matching id, or null.
     */
    private NewsFilterCategoryVO getFilterCategory(int categoryId) {
        for (NewsFilterCategoryVO filter : newsFilter.filterCategories)
            if (filter.categoryId == categoryId)
                return filter;

        return null;
    }

    /**
     * Index of the first matching entry, or -1 when absent.
     */
    private int getPositionFilterCategory(int categoryId) {
        for (int p = 0; p < newsFilter.filterCategories.size(); p++)
            if (newsFilter.filterCategories.get(p).categoryId == categoryId)
                return p;

        return -1;
    }

    /**
     * Null when the category has no entry, has no subcategory list, or doesn't list this id.
     */
    private NewsFilterSubcategoryVO getFilterSubcategory(int categoryId, int subcategoryId) {
        NewsFilterCategoryVO  filterCategory = getFilterCategory(categoryId);
        if (filterCategory != null && filterCategory.filterSubcategories != null) {
            for (NewsFilterSubcategoryVO filter : filterCategory.filterSubcategories)
                if (filter.subcategoryId == subcategoryId)
                    return filter;
        }

        return null;
    }

    /**
     * Adds only when the id is absent, which keeps category ids unique in the list. The new entry
     * has no subcategory list; addSubcategory creates one on first use.
     */
    private void addCategory(NewsCategoryVO categoryVO) {
        NewsFilterCategoryVO filterCategory = getFilterCategory(categoryVO.id);
        if (!(filterCategory != null ? true : false)) {
            NewsFilterCategoryVO category = new NewsFilterCategoryVO();
            category.categoryId = categoryVO.id;
            // Set from the category data: true only for a non-null, non-empty subcategory list.
            category.existSubcategory = (categoryVO.subcategories != null && categoryVO.subcategories.size() > 0) ? true : false;

            if(this.newsFilter.filterCategories == null)
                this.newsFilter.filterCategories = new ArrayList<NewsFilterCategoryVO>();

            this.newsFilter.filterCategories.add(category);
        }
    }

    private void removeCategory(NewsCategoryVO categoryVO) {
        // The break right after remove leaves the for-each loop before its iterator is advanced
        // again, which avoids a ConcurrentModificationException. Because addCategory keeps ids
        // unique, removing the first match is enough.
        for (NewsFilterCategoryVO filter : this.newsFilter.filterCategories) {
            if (filter.categoryId == categoryVO.id) {
                this.newsFilter.filterCategories.remove(filter);
                break;
            }
        }
    }

    /**
     * Skips ids that are already listed. If the parent category has no entry (pos is -1), the
     * check is ignored.
     */
    private void addSubcategory(NewsCategoryVO categoryVO, NewsSubCategoryVO subCategoryVO) {
        NewsFilterSubcategoryVO filterSubcategory = getFilterSubcategory(categoryVO.id, subCategoryVO.id);
        if (!(filterSubcategory != null ? true : false)) {
            int pos = getPositionFilterCategory(categoryVO.id);
            if(pos > -1) {
                NewsFilterSubcategoryVO subcategory = new NewsFilterSubcategoryVO();
                subcategory.subcategoryId = subCategoryVO.id;
                subcategory.categoryId = categoryVO.id;

                if(this.newsFilter.filterCategories.get(pos).filterSubcategories == null)
                    this.newsFilter.filterCategories.get(pos).filterSubcategories = new ArrayList<NewsFilterSubcategoryVO>();

                this.newsFilter.filterCategories.get(pos).filterSubcategories.add(subcategory);
            }
        }
    }

    private void removeSubcategory(NewsCategoryVO categoryVO, NewsSubCategoryVO subCategoryVO) {
        NewsFilterSubcategoryVO filterSubcategory = getFilterSubcategory(categoryVO.id, subCategoryVO.id);
        if (filterSubcategory != null) {
            int pos = getPositionFilterCategory(categoryVO.id);
            if(pos > -1) {
                // The object removed is the one found in this same list, so List.remove(Object)
                // matches it.
                this.newsFilter.filterCategories.get(pos).filterSubcategories.remove(filterSubcategory);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes without calling setResult, so the caller receives the default canceled result
        // and any edits to newsFilter are dropped.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it reaches the activity's progressDialog and builders directly.
     */
    private class NewsFilterCallback extends DefaultCallback<NewsFilterResponseVO> {

        @Override
        public void onSuccess(NewsFilterResponseVO response) {
            if(progressDialog != null)
                progressDialog.dismiss();

            // Builds the screen if either list has items; setFilterMonths and setFilterCategories
            // each skip a null list on their own. If both are empty or null, only a notice is
            // shown and no rows are built.
            if ((response.getMonths() != null && !response.getMonths().isEmpty()) ||
                    (response.getCategories() != null && !response.getCategories().isEmpty())) {
                // seta a lista de filtros na tela
                setFilters(response.getMonths(), response.getCategories());
            } else {
                DialogUtil.showCustomDialog(NewsFilterActivity.this, "Sem filtros.", "Atenção", "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if(progressDialog != null)
                progressDialog.dismiss();
            // Error reporting is left to HttpResponseUtil, which is given the activity as its
            // context.
            HttpResponseUtil.processFailure(NewsFilterActivity.this, t);
        }
    }
}
