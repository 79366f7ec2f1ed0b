/*
 * Shows one news article, received as a serializable "article" extra, in a WebView inside an
 * activity with its own toolbar. onCreate runs the setup in order: it reads the extra, finds the
 * WebView, sets up the action bar, then configures and loads the page, and finally logs an
 * analytics screen named after the article title. A progress dialog opened before loading is
 * shared with the WebView client, which closes it when a page finishes. The toolbar offers up
 * navigation and a share item; the share item is visible only when the article allows sharing and
 * opens NewsShareActivity with the same article.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.ui.base.BaseWebViewClient;
import br.com.bellalio.oicolaborador.ui.mvp.news.share.NewsShareActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;

public class NewsDetailActivity extends BaseCompatActivity {

    private Context context;
    private NewsArticleVO articleVO;
    private WebView webview;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and configActionBar, because both look up views
        // inside it.
        setContentView(R.layout.activity_news_detail);

        initVariables();
        initViews();
        configActionBar();
        setArticle();

        if (articleVO != null) {
            // The screen name is the fixed prefix followed by the title, so every article is
            // tracked separately.
            AnalyticsUtils.sendTracker(this, "Fique por Dentro - " + articleVO.title);
        }
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // This relies on the toolbar installed just above to provide the support action bar that
        // is configured here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.txt_news));
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    private void initVariables() {
        context = this;
        // Null when the intent carries no "article" extra; onCreate, loadArticle and the menu code
        // check for that.
        articleVO = (NewsArticleVO) getIntent().getSerializableExtra("article");
    }

    private void initViews() {
        webview = findViewById(R.id.newsDetailWebView);
    }

    private void setArticle() {
        loadArticle();
    }

    private void loadArticle() {

        WebSettings settings = webview.getSettings();

        settings.setJavaScriptEnabled(true);
        // A cached copy is shown even when it has expired.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);

        // Built once for each load and reused by every onReceivedError call, which overwrites its
        // title, message and button each time.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Dismissed in onPageFinished, or at once when no page is loaded.
        progressDialog = ProgressDialog.show(context, "Aguarde", getString(R.string.carregando));

        webview.setWebViewClient(new BaseWebViewClient(context) {

            // Can fire for more than one page load, so the isShowing check keeps a later call from
            // dismissing a dialog that is already gone.
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();

                alertDialog.setTitle("Error");

                alertDialog.setMessage(description);

                // The OK listener does nothing more than let the dialog close.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(url)) {
                    // The text after the last '#' is cut out; i > 0 skips URLs with no '#'
                    // (lastIndexOf gives -1) and URLs that start with '#'.
                    int i = url.lastIndexOf("#");
                    if (i > 0) {
                        i = i + 1;
                        try {
                            String tag = url.substring(i, url.length());
                        } catch (Exception e) {

                        }
                    }
                    // Returning false lets the WebView load the URL itself instead of handing it
                    // to another app.
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        // TextUtils.isEmpty covers both a null and an empty detail URL.
        if (articleVO != null && !TextUtils.isEmpty(articleVO.detailUrl)) {
            webview.loadUrl(articleVO.detailUrl);
        } else {
            progressDialog.dismiss();
        }

    }

    private void share() {
        // Sharing does nothing when no article extra arrived.
        if (this.articleVO != null) {
            Intent newsDetailIntent = new Intent(this, NewsShareActivity.class);
            newsDetailIntent.putExtra("article", articleVO);
            startActivity(newsDetailIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);

        // The share item is hidden when there is no article or when the article's canShare()
        // returns false.
        boolean showIcon = this.articleVO != null && this.articleVO.canShare();

        MenuItem itemShare = menu.findItem(R.id.action_share);
        itemShare.setVisible(showIcon);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem clickedItem) {
        int id = clickedItem.getItemId();
        switch (id) {
            case android.R.id.home:
                // The home arrow closes this activity and returns to whatever screen started it.
                finish();
                break;
            case R.id.action_share:
                share();
                break;
        }
        return super.onOptionsItemSelected(clickedItem);
    }

}
