/*
 * Inflates a layout holding a WebView and loads a given web address into it with JavaScript,
 * script-opened windows and content access turned on, preferring cached content. A progress dialog
 * opened before loading is closed when the page finishes, and load errors are shown as a short
 * toast plus an alert. Links whose scheme is not http or https go to the system as a view intent.
 * The presenter calls loadService once after construction, and the fragment takes the inflated
 * view from getView.
 */
package br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.base.BaseWebViewClient;
import br.com.bellalio.oicolaborador.utils.DialogUtil;

public class CentralSalesDetailView extends AbstractEventer {

    private View view;
    private Context context;
    /**
     * Log tag shared by the page-finished and error messages.
     */
    private static final String TAG = "Main";
    private WebView webview;
    /**
     * Shared by loadService and showProgressDialog; each call replaces the reference, so only the
     * dialog opened last can be dismissed through it.
     */
    private ProgressDialog progressDialog;

    public enum ListenerTypes {
        OPEN_SERVICE;
    }

    public CentralSalesDetailView(Context context){
        this.context = context;

        // Inflated without a parent; the fragment attaches it when it returns it from
        // onCreateView.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_service_detail, null);

        initializeComponents();
    }

    private void initializeComponents() {
        webview = view.findViewById(R.id.serviceDetailWebView);

    }

    public void loadService(String serviceUrl) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowContentAccess(true);

        // Created once per loadService call and reused for every error the page reports, each time
        // with the new description.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        progressDialog = ProgressDialog.show(context, "Aguarde", context.getString(R.string.carregando));

        // Set the WebViewClient that will receive various notifications and requests.
        webview.setWebViewClient(new BaseWebViewClient(context) {

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);

                // The dialog may already be closed, since onPageFinished can run more than once,
                // for example after a redirect or a followed link.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The OK button does nothing itself; pressing it just lets the dialog close.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that are not http or https, such as tel: or mailto:, are handed to the
                // system; one that no installed app opens is ignored. Returning false lets the
                // WebView load web links itself.
                if(!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                return false;
            }
        });

        // Go to specific URL
        webview.loadUrl(serviceUrl);
    }

    public void showProgressDialog() {
        String msg = context.getString(R.string.services_retriving_services);
        // Indeterminate and not cancelable, so it stays until dismissProgressDialog is called.
        progressDialog = ProgressDialog.show(context, "", msg, true, false, null);
    }

    public void dismissProgressDialog() {
        // The null check covers a call made before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        DialogUtil.showCustomDialog(context, "Não foi possível completar a busca. Tente novamente mais tarde.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView(){
        return view;
    }

}
