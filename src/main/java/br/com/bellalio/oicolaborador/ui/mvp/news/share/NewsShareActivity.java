/*
 * Lets the user pick a colleague and share a news item or campaign with them. The article arrives
 * in the "article" extra. The user fills any of name, area or workplace, and the search itself
 * runs in NewsShareSearchActivity, started for a result. The chosen SearchResultVO comes back
 * through onActivityResult and a confirmation dialog opens. On confirm, a NewsArticleShareVO
 * pairing the person and the article is posted, and ShareCallback closes the shared progressDialog
 * and reports the outcome. Every user message switches from news to campaign wording when
 * articleVO.type equals CAMPANHA, ignoring case.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.SearchStateAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.ui.mvp.search.SearchModel;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleShareVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

import java.util.List;

public class NewsShareActivity extends BaseCompatActivity {

    /**
     * Request code that links the search screen's result back to onActivityResult; results
     * arriving under any other code are ignored.
     */
    private static final int REQUEST_COLABORADOR = 102;

    private Context context;
    private CustomFontTextInputLayout edtName;
    private CustomFontTextInputLayout edtArea;
    private Spinner spnWorkplace;
    private View btnSearch;
    private ProgressDialog progressDialog;
    private SearchModel searchModel;

    /**
     * Article being shared, read once in initVariables; its type picks the news or campaign
     * wording in each message below.
     */
    private NewsArticleVO articleVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_share);
        // initVariables has to run before initViews, because setWorkplace reads the state list
        // through searchModel.
        initVariables();
        initViews();
        configActionBar();
        iniListeners();
    }

    private void initVariables() {
        context = this;
        searchModel = new SearchModel();

        articleVO = (NewsArticleVO) getIntent().getSerializableExtra("article");
    }

    private void initViews() {
        edtName = findViewById(R.id.newsShareSearch_txtName);
        edtArea = findViewById(R.id.newsShareSearch_txtArea);
        spnWorkplace = findViewById(R.id.newsShareSearch_spWorkplace);
        btnSearch = findViewById(R.id.newsShareSearch_btnSearch);

        setWorkplace();
    }

    /**
     * Returns the selected item's text, or "" when nothing is selected, for example when
     * setWorkplace left the spinner without an adapter; the search button then treats the
     * workplace as blank.
     */
    public String getWorkplace() {
        if (spnWorkplace.getSelectedItem() == null) {
            return "";
        }
        return spnWorkplace.getSelectedItem().toString();
    }

    private void setWorkplace() {
        List<String> listWorkplace = searchModel.getStateList(this);
        // With a null or empty state list the spinner gets no adapter and getWorkplace returns "".
        if (listWorkplace != null && listWorkplace.size() > 0) {
            ArrayAdapter<String> spadapter = new ArrayAdapter<>(this, R.layout.my_spinner_item, listWorkplace);
            // The spinner is given the SearchStateAdapter wrapper, while the dropdown layout is
            // set on the wrapped ArrayAdapter.
            SearchStateAdapter searchStateAdapter = new SearchStateAdapter(spadapter, this);
            spadapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
            spnWorkplace.setAdapter(searchStateAdapter);
            spnWorkplace.setSelection(0);
        }
    }

    private void iniListeners() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText();
                String area = edtArea.getText();
                String workplace = getWorkplace();

                // At least one field must be non-empty; with name "", area "" and workplace "" the
                // warning dialog appears and no search starts.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(area) && TextUtils.isEmpty(workplace)) {
                    DialogUtil.showCustomDialog(NewsShareActivity.this, "Preencha um ou mais campos para realizar a busca.", "Atenção!", "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The extra keys "name", "area" and "workplace" must match the ones
                    // NewsShareSearchActivity reads in initVariables.
                    Intent intent = new Intent(context, NewsShareSearchActivity.class);
                    intent.putExtra("name", searchModel.deAccent(name));
                    intent.putExtra("area", searchModel.deAccent(area));
                    intent.putExtra("workplace", searchModel.deAccent(workplace));
                    startActivityForResult(intent, REQUEST_COLABORADOR);
                }
            }
        });

        // Tapping the spinner's container opens the spinner too
        View.OnClickListener clickSpinner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnWorkplace.performClick();
            }
        };

        // The spinner's parent is cast to View and given the click forwarder, so a tap anywhere on
        // its container opens the dropdown.
        View layoutWorkpalce = (View) spnWorkplace.getParent();
        layoutWorkpalce.setOnClickListener(clickSpinner);
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.txt_share_news));
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_COLABORADOR carries "searchResult"; leaving the search
        // screen any other way returns nothing and no dialog opens.
        if (requestCode == REQUEST_COLABORADOR && resultCode == Activity.RESULT_OK) {
            SearchResultVO resultVO = (SearchResultVO) data.getSerializableExtra("searchResult");
            if (resultVO != null) {
                openAlertShare(resultVO);
            }
        }
    }

    /**
     * "Compartilhar" dismisses the dialog and calls share; "Não" only dismisses it.
     */
    private void openAlertShare(final SearchResultVO resultVO) {
        String message = "Compartilhar notícia com " + resultVO.getName() + "?";
        if (!TextUtils.isEmpty(articleVO.type)
                && articleVO.type.equalsIgnoreCase(NewsArticleVO.TYPES.CAMPANHA.name())) {
            message = "Compartilhar campanha com " + resultVO.getName() + "?";
        }

        DialogUtil.showCustomDialog(context, message, "Confirmação", "Compartilhar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //SHARE
                share(resultVO);
            }
        }, "Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void share(SearchResultVO resultVO) {
        String message = "Compartilhando notícia...";
        if (!TextUtils.isEmpty(articleVO.type)
                && articleVO.type.equalsIgnoreCase(NewsArticleVO.TYPES.CAMPANHA.name())) {
            message = "Compartilhando campanha...";
        }

        // The dialog is indeterminate and not cancelable, so only ShareCallback closes it; it is
        // kept in the field for that reason.
        progressDialog =
                ProgressDialog.show(context, "", message, true, false, null);

        NewsArticleShareVO shareVO = new NewsArticleShareVO(resultVO, articleVO);

        // The post is enqueued asynchronously, and its result is handled in ShareCallback.
        Service.getApi().postShareArticle(shareVO)
                .enqueue(new ShareCallback());
    }

    /**
     * Each path dismisses progressDialog first and then reports. A reply counts as success only
     * when its title equals "sucesso", ignoring case; any other reply shows its text as a failure.
     */
    private class ShareCallback extends DefaultCallback<MessageVO> {
        @Override
        public void onSuccess(MessageVO messageVO) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if ("sucesso".equalsIgnoreCase(messageVO.getTitle())) {
                openSuccess(messageVO.getText());
            } else {
                openFail(messageVO.getText());
            }
        }

        @Override
        public void onError(int code, MessageVO messageVO) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A missing error body falls back to the generic message in openFail.
            if (messageVO == null) {
                openFail(null);
            } else {
                openFail(messageVO.getText());
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            openFail(null);
        }
    }

    /**
     * Empty or null server text is replaced by a local message whose wording follows the article
     * type.
     */
    private void openSuccess(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "Notícia compartilhada com sucesso!";
            if (!TextUtils.isEmpty(articleVO.type)
                    && articleVO.type.equalsIgnoreCase(NewsArticleVO.TYPES.CAMPANHA.name())) {
                message = "Campanha compartilhada com sucesso!";
            }
        }

        DialogUtil.showCustomDialog(this, message, "Confirmação", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A null or empty message becomes the generic error string, shown as a long toast; the screen
     * stays open.
     */
    private void openFail(String message) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.sdb_error_generic_text);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
