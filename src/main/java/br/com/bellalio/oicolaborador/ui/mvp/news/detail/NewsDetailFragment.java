/*
 * Fragment form of the news detail screen, created through newInstance with a title string
 * resource and an article, which loads the article's detail URL into a WebView and reacts to links
 * inside the page. Links mentioning vimeo or user uploads open in an external app, as do other
 * URLs that have neither a '#' fragment nor "webview". "webview" URLs replace the article's
 * detailUrl and reload in place. A fragment tag opens a rating dialog, a corporate-policy read
 * confirmation, or a NewsTagFragment for that tag. Ratings and confirmations go through
 * Service.getApi(), and their callbacks hide the shared progress dialog, reload the page and show
 * the server message. A successful rating also copies the new average into the article and returns
 * it to the target fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.base.BaseWebViewClient;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsTagFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.share.NewsShareActivity;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.corporatepolicy.CorporatePolicyConfirmRequestVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import br.com.bellalio.oicolaborador.vo.news.RateNewsResponseVO;
import br.com.bellalio.oicolaborador.vo.news.RateNewsVO;

/**
 * Tela de detalhe da notícia
 */
public class NewsDetailFragment extends BaseFragment {

    /**
     * Bundle key for the article; updateNewsList also uses it as the extra key of the result
     * Intent.
     */
    public static final String ARG_ARTICLE = "article";
    public static final String ARG_TITLE = "title";
    /**
     * Prefix of a URL fragment that asks for a rating; the digits after it are the preselected
     * stars, so "#star_4" opens the dialog with 4.
     */
    private static final String TAG_RATE = "star_";
    /**
     * A URL fragment containing this text opens the read-confirmation dialog instead of a tag
     * listing.
     */
    private static final String TAG_CORPORATE_POLICIES_CONFIRM = "confirmar_leitura_politicas_corporativas";
    /**
     * URLs containing this text are opened outside the WebView, just like vimeo links.
     */
    private static final String USER_UPLOAD = "user-uploads";

    private View rootView;
    private WebView webview;
    private NewsArticleVO articleVO;

    private ProgressDialog progressDialog;

    /**
     * String resource id, not text; getTitle resolves it each time it is called.
     */
    private int title;

    /**
     * Kept from onCreateOptionsMenu so that onResume can reapply this screen's visibility rules to
     * the menu.
     */
    private Menu mMenu;

    public static NewsDetailFragment newInstance(
            @StringRes int title,
            NewsArticleVO article) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putSerializable(ARG_ARTICLE, article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Assumes arguments were set, as newInstance does.
        title = args.getInt(ARG_TITLE);
    }

    private String getTitle() {
        return getString(title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers the case where no view has been created yet.
        if (webview != null) {
            webview.onResume();
        }

        super.changeTitle(getTitle());
        if (mMenu != null) {
            // Calling onPrepareOptionsMenu directly hides the activity's filter, notification and
            // more items again when the user returns to this fragment.
            onPrepareOptionsMenu(mMenu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initVariables must run before loadArticle, because loadDetailPage reads
        // articleVO.detailUrl, and initViews must follow the inflate because it searches rootView.
        initVariables();
        super.changeTitle(getTitle());
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);

        rootView = inflater.inflate(R.layout.activity_news_detail, container, false);

        initViews();
        loadArticle();

        return rootView;
    }

    private void initViews() {
        webview = rootView.findViewById(R.id.newsDetailWebView);
    }

    private void initVariables() {
        articleVO = (NewsArticleVO) getArguments().getSerializable(ARG_ARTICLE);
    }

    private void loadArticle() {

        final WebSettings settings = webview.getSettings();

        settings.setJavaScriptEnabled(true);
        // A cached copy is shown even when it has expired.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);

        // Stored in the shared field, which the rating and confirmation flows later replace, so
        // hideProgress always closes the most recent dialog.
        progressDialog = ProgressDialog.show(getContext(), "Aguarde", getActivity().getString(R.string.carregando));

        webview.setWebViewClient(new BaseWebViewClient(getContext()) {

            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checked before the '#' parsing, so a matching URL opens externally even if it
                // carries a fragment.
                if (url.contains("vimeo") || url.contains(USER_UPLOAD)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                int i = url.lastIndexOf("#");
                if (i > 0) {
                    i = i + 1;
                    try {
                        String tag = url.substring(i, url.length());
                        if (tag.contains(TAG_RATE)) {
                            // Removing the prefix leaves the star count, for example "star_3"
                            // gives 3; a non-numeric rest such as "star_x" throws and reaches the
                            // catch, which returns false so the WebView loads the URL itself.
                            showDialogRate(Integer.valueOf(tag.replace(TAG_RATE, "")));
                            return true;
                        } else if (tag.contains(TAG_CORPORATE_POLICIES_CONFIRM)) {
                            showDialogCorporatePoliciesConfirm();
                            return true;
                        }
                        // Any other tag clears the fragment stack and replaces the home content
                        // with a listing of news for that tag.
                        clearFragments();
                        changeContentHome(NewsTagFragment
                                .newInstance(tag));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else if (url.contains("webview")) {
                    // Changing the article's detailUrl means later reloads after a rating or
                    // confirmation show this new page, not the first one.
                    articleVO.detailUrl = url;
                    loadDetailPage();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                // True stops the WebView's own loading; in the "webview" branch the page is loaded
                // through loadDetailPage instead.
                return true;
            }
        });

        loadDetailPage();
    }

    private void loadDetailPage() {
        webview.loadUrl(articleVO.detailUrl);
    }

    private void showDialogRate(Integer starValue) {
        // Campaign articles get their own dialog title; all others use the news rating title.
        String title = articleVO.isCampaign()
                ? getString(R.string.news_campaign_rate_txt_title)
                : getString(R.string.news_rate_txt_title);

        DialogUtil.showRateDialog(getContext(), title, starValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogUtil.OnRateSendClicked() {
            @Override
            public void onSend(DialogInterface dialog, float starValue) {
                dialog.dismiss();

                // Replaces the field so the callback's hideProgress dismisses this dialog.
                progressDialog = ProgressDialog.show(getContext(), null, "Enviando sua avaliação...");

                // The float rating is truncated by the cast, so 3.5 is sent as 3.
                Service.getApi().sendEvaluationNews(new RateNewsVO(articleVO.id, (int) starValue))
                        .enqueue(new RateNewsCallback());
            }
        }).show();
    }

    private void showDialogCorporatePoliciesConfirm() {

        DialogUtil
                .showCustomDialog(
                        getContext(),
                        getString(R.string.corporate_policy_detail_dialog_confirm_message),
                        getString(R.string.corporate_policy_detail_dialog_confirm_title),
                        getString(R.string.corporate_policy_detail_dialog_confirm_btn_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The yes button sends the confirmation for this article's id, and
                                // the no button below only dismisses.
                                progressDialog = ProgressDialog.show(getContext(), null, "Enviando sua confirmação...");

                                Service.getApi()
                                        .sendCorporatePoliciesConfirm(new CorporatePolicyConfirmRequestVO(articleVO.id))
                                        .enqueue(new CorporatePoliciesConfirmCallback());
                            }
                        },
                        getString(R.string.corporate_policy_detail_dialog_confirm_btn_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No items are inflated here; the menu is only stored so onResume can prepare it again.
        mMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The check keeps a hidden fragment from changing the shared activity menu.
        if (isVisible()) {
            MenuItem itemFilter = menu.findItem(R.id.menu_filter);
            itemFilter.setVisible(false);

            MenuItem itemNotifications = menu.findItem(R.id.menu_notifications);
            itemNotifications.setVisible(false);

            MenuItem itemMore = menu.findItem(R.id.menu_more);
            itemMore.setVisible(false);

            MenuItem itemShare = menu.findItem(R.id.action_share);
            boolean showIcon = articleVO.canShare();
            itemShare.setVisible(showIcon);
        }

        super.onPrepareOptionsMenu(menu);
    }

    private void share() {
        Intent newsDetailIntent = new Intent(getContext(), NewsShareActivity.class);
        newsDetailIntent.putExtra("article", articleVO);
        startActivity(newsDetailIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem clickedItem) {
        int id = clickedItem.getItemId();
        // Only share is handled here; every item, share included, is also passed to super.
        if (id == R.id.action_share) {
            share();
        }
        return super.onOptionsItemSelected(clickedItem);
    }

    public void updateNewsList() {
        Intent intent = new Intent();
        intent.putExtra(ARG_ARTICLE, articleVO);
        // Hands the updated article to whichever fragment registered itself as target, reporting
        // RESULT_OK with its request code.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    private class RateNewsCallback extends DefaultCallback<RateNewsResponseVO> {

        @Override
        public void onSuccess(RateNewsResponseVO response) {

            hideProgress();

            // Reloading shows the page in its state after the rating.
            loadDetailPage();

            Toast.makeText(getContext(), response.message.getText(), Toast.LENGTH_LONG).show();

            // Only the average rating is copied from the response; other article fields are kept.
            articleVO.averageRating = response.article.averageRating;

            updateNewsList();
        }

        @Override
        public void onFailure(Throwable t) {
            hideProgress();

            HttpResponseUtil.processFailure(mContext, t);
        }
    }

    private class CorporatePoliciesConfirmCallback extends DefaultCallback<MessageVO> {

        @Override
        public void onSuccess(MessageVO response) {

            hideProgress();

            loadDetailPage();

            Toast.makeText(getContext(), response.getText(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(Throwable t) {
            hideProgress();
            HttpResponseUtil.processFailure(mContext, t);
        }
    }

    /**
     * Dismisses whichever dialog the field last held, whether it came from loading or from a send.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
