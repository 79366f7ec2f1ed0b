/*
 * Runs the colleague search for NewsShareActivity and hands back the person the user picks. The
 * criteria come from the "name", "area" and "workplace" extras, and a SearchVO is posted as soon
 * as the screen is created while a progress dialog shows. SearchCallback fills the list, or shows
 * a toast and finishes when the list is empty or the request fails. Tapping a row returns that
 * SearchResultVO under "searchResult" with RESULT_OK, which is what
 * NewsShareActivity.onActivityResult reads.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.search.SearchResultAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.SearchVO;

import java.util.List;

public class NewsShareSearchActivity extends BaseCompatActivity {

    private Context context;
    private ProgressDialog progressDialog;

    private ListView listView;

    /**
     * Criteria read once from the extras; they feed the request and are also passed to the list
     * adapter.
     */
    private String name;
    private String area;
    private String workplace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initVariables();
        initViews();
        configActionBar();
        // The search starts in onCreate, after initViews, so each new instance of the screen posts
        // the request again.
        loadSearch();
    }

    private void initVariables() {
        context = this;

        name = getIntent().getStringExtra("name");
        area = getIntent().getStringExtra("area");
        workplace = getIntent().getStringExtra("workplace");
    }

    private void initViews() {
        listView = findViewById(R.id.fragSearchResult_list);
    }

    /**
     * The click handler indexes resultList, the same list handed to the adapter, by row position.
     */
    private void setList(final List<SearchResultVO> resultList) {
        SearchResultAdapter adapter = new SearchResultAdapter(context, resultList, "", name, area, workplace);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultVO resultVO = resultList.get(position);

                Intent intent = new Intent();
                intent.putExtra("searchResult", resultVO);
                // The result is set before finish so the caller receives it.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.txt_share_search_news));
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadSearch() {
        SearchVO vo = new SearchVO();
        vo.setName(name);
        vo.setArea(area);
        vo.setWorkplace(workplace);

        // The dialog is not cancelable, so only SearchCallback dismisses it.
        progressDialog =
                ProgressDialog.show(context, "", "Carregando colaboradores...", true, false, null);

        Service.getApi().postSearchResults(vo)
                .enqueue(new SearchCallback());
    }

    private class SearchCallback extends DefaultCallback<List<SearchResultVO>> {
        @Override
        public void onSuccess(List<SearchResultVO> list) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // An empty list is treated like an error: a toast is shown and the screen closes
            // without returning a result.
            if (list.isEmpty()) {
                openError("Nenhum resultado encontrado.");
            } else {
                setList(list);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A ServiceErrorAsException's MessageVO text is shown when present; a null body, empty
            // text or any other throwable shows the generic error instead.
            if (t instanceof ServiceErrorAsException) {
                MessageVO messageVO = ((ServiceErrorAsException) t).getContent();
                if (messageVO == null || TextUtils.isEmpty(messageVO.getText())) {
                    openError(getString(R.string.sdb_error_generic_text));
                } else {
                    openError(messageVO.getText());
                }
            } else {
                openError(getString(R.string.sdb_error_generic_text));
            }
        }
    }

    /**
     * Every error path closes the screen without calling setResult, so the caller gets
     * RESULT_CANCELED and no "searchResult".
     */
    private void openError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
