/*
 * Renders one web page in a WebView inflated from its own layout. loadService configures the
 * settings and shows a progress dialog. It then installs a client that dismisses the dialog when
 * the page finishes, cancels on certificate errors, and hands map search and non-web links to
 * other apps, and finally starts the load. The progress and error dialog methods match those of
 * the list view and share the single progressDialog field, so a later show replaces the reference
 * to an earlier dialog.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.base.BaseWebViewClient;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.NetworkUtils;

public class ServiceDetailView extends AbstractEventer {

    private static final String TAG = "Main";

    public enum ListenerTypes {

        OPEN_SERVICE
    }

    private Context context;
    private View view;
    private ProgressDialog progressDialog;
    private WebView webview;

    public ServiceDetailView(Context context) {
        this.context = context;

        // Inflated with a null root so the fragment can attach it later. The XML root's layout
        // params are not applied until the view has a parent.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_service_detail, null);


        initializeComponents();
    }

    private void initializeComponents() {
        this.webview = view.findViewById(R.id.serviceDetailWebView);
    }

    public void loadService(String url) {

        WebSettings webSettings = webview.getSettings();
        // JavaScript and automatic window opening are turned on so that scripted pages can run and
        // open windows.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);

        // This check replaces the cache mode set above. Online loads always bypass the cache, and
        // offline loads read only from it, so a page that was never cached cannot load offline.
        if (NetworkUtils.isOnline(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        new AlertDialog.Builder(context).create();
        // Dismissed only in onPageFinished below. The error callback only logs and leaves the
        // dialog showing.
        progressDialog = ProgressDialog.show(context, "Aguarde", context.getString(R.string.carregando));

        webview.setWebViewClient(new BaseWebViewClient(context) {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished can fire more than once for a load, and the isShowing check keeps
                // later calls from dismissing again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load is cancelled at once; the dialog only informs and cannot resume it.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.generic_error_ssl_cert_invalid);
                builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Google Maps search links (with ?q=) open in a maps app; non-http schemes go to
                // the system.
                if (url.contains("www.google.com/maps") && url.contains("?q=")) {
                    // Example: a link ending in "?q=cafe+centro" becomes "geo:0,0?q=cafe+centro",
                    // a geo URI that map apps treat as a search.
                    url = "geo:0,0" + url.substring(url.indexOf("?q="), url.length());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // resolveActivity guards startActivity, which throws ActivityNotFoundException
                    // when no app handles the intent. The link is consumed either way by returning
                    // true.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }

                    return true;
                } else if (!(url.startsWith("http:") || url.startsWith("https:"))) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Marking the intent browsable and clearing its component and selector limits
                    // it to apps that accept links from a browser. It also stops the link from
                    // naming a specific component to launch.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                    return true;

                }

                // Returning false lets the WebView load http and https links itself.
                return false;
            }
        });
        webview.loadUrl(url);
    }

    public void showProgressDialog() {
        String waiting_message = context.getString(R.string.services_retriving_services);

        // Indeterminate and not cancelable, so only dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, "", waiting_message, true, false, null);
    }

    public void dismissProgressDialog() {
        // Null until a show method runs. After loadService, the field holds the page-loading
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showErrorDialog() {
        // Shows a fixed message with a single OK button that only closes the dialog.
        DialogUtil.showCustomDialog(context, "Não foi possível completar a busca. Tente novamente mais tarde.", "Erro", "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public View getView() {
        return this.view;
    }
}
