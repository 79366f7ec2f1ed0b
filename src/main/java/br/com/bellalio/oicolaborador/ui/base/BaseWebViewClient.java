/*
 * WebViewClient that refuses pages with certificate errors and tells the user in a dialog. The
 * context given to the constructor builds that dialog, so it must be one that can show a dialog.
 */
package br.com.bellalio.oicolaborador.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.bellalio.oicolaborador.R;

public class BaseWebViewClient extends WebViewClient {

    private Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load instead of proceeding past the invalid certificate; the
        // dialog only informs, and its single button just dismisses it.
        handler.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.generic_error_ssl_cert_invalid);
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

}
