/*
 * Turns failed service calls into dialogs or navigation for the user. processFailure takes the
 * status code and MessageVO out of a ServiceErrorAsException and passes them to processError.
 * processError fills missing text with defaults and then branches on the status: 401 and 409 end
 * the session, 403 may open a version-block screen, and any other code shows a dialog. isAuthError
 * lets callers test for the same session-ending codes without showing anything.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.vo.MessageVO;

import java.net.HttpURLConnection;

public class HttpResponseUtil {
    public static void processError(final Context context, final int statusCode, MessageVO error) {
        processError(context, statusCode, error, null);
    }

    /**
     * The MessageVO passed in is changed in place: an empty title, text or button text gets a
     * default, and some branches overwrite these fields, so callers should not rely on its values
     * afterwards.
     */
    public static void processError(final Context context, final int statusCode, MessageVO error, DialogInterface.OnClickListener listener) {
        // Without a caller listener the button only dismisses the dialog.
        if (null == listener) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        if (null == error) {
            error = new MessageVO();
        }

        if (TextUtils.isEmpty(error.getTitle())) {
            error.setTitle("Erro");
        }

        if (TextUtils.isEmpty(error.getText())) {
            error.setText(context.getString(R.string.sdb_error_generic_text));
        }

        if (TextUtils.isEmpty(error.getButtonText())) {
            error.setButtonText("Tente novamente");
        }

        // Status 0, which processFailure passes for any non-service exception, falls to the
        // default branch.
        switch (statusCode) {
            // 401 has no statements of its own and falls through to the 409 case, so both codes
            // are handled the same way; keep this list matching isAuthError.
            case HttpURLConnection.HTTP_UNAUTHORIZED:

            case HttpURLConnection.HTTP_CONFLICT:
                // Any caller listener is replaced here: the button blanks the stored MSISDN,
                // clears the session and opens LoginSMSActivity, whose CLEAR_TOP flag removes
                // activities above an existing instance of it in the task.
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesSafeUtils.savePreference(context, R.string.pref_msisdn, "");

                        ServiceSession.clear();

                        Intent intent = new Intent(context, LoginSMSActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                };

                // The server's message is discarded and the fixed token-expired strings are shown
                // instead.
                error.setTitle(context.getString(R.string.sdb_error_token_expired_title));
                error.setText(context.getString(R.string.sdb_error_token_expired_text));
                error.setButtonText(context.getString(R.string.btn_ok));

                DialogUtil.showCustomDialog(context, error.getText(), error.getTitle(), error.getButtonText(), listener);

                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                // Only the MessageVO.Url subtype carries a link; a non-empty link opens the
                // version-block screen with the whole message and the link in the bundle, and no
                // dialog is shown.
                if (error instanceof MessageVO.Url) {
                    String url = ((MessageVO.Url) error).getUrl();

                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("versionBlockData", error);
                        bundle.putString("versionBlockUrl", url);

                        ActivityActionsUtils.startVersionBlockActivity(context, bundle);
                    } else {
                        // Without a usable link, the 403 is shown as a closable dialog, replacing
                        // the default retry button text.
                        error.setButtonText("Fechar");

                        DialogUtil.showCustomDialog(context, error.getText(), error.getTitle(), error.getButtonText(), listener);
                    }
                } else {
                    error.setButtonText("Fechar");

                    DialogUtil.showCustomDialog(context, error.getText(), error.getTitle(), error.getButtonText(), listener);
                }

                break;
            default:
                DialogUtil.showCustomDialog(context, error.getText(), error.getTitle(), error.getButtonText(), listener);

                break;
        }
    }

    /**
     * Any other throwable, including null, is not an auth error.
     */
    public static boolean isAuthError(Throwable exception) {
        boolean authError = false;

        if (exception instanceof ServiceErrorAsException) {
            ServiceErrorAsException httpException = (ServiceErrorAsException) exception;
            authError = isAuthError(httpException.getCode());
        }

        return authError;
    }

    /**
     * True only for 401 and 409, the same codes that processError treats as an expired session.
     */
    public static boolean isAuthError(int statusCode) {
        boolean authError = false;

        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:

            case HttpURLConnection.HTTP_CONFLICT:
                authError = true;
                break;
            default:
                break;
        }

        return authError;
    }

    public static void processFailure(final Context context, Throwable exception) {
        processFailure(context, exception, null);
    }

    /**
     * Only ServiceErrorAsException carries a code and a body; for anything else the code stays 0
     * and the message stays null, so processError shows the generic defaults in a plain dialog.
     */
    public static void processFailure(final Context context, Throwable exception, DialogInterface.OnClickListener listener) {
        int statusCode = 0;
        MessageVO error = null;

        if (exception instanceof ServiceErrorAsException) {
            ServiceErrorAsException httpException = (ServiceErrorAsException) exception;
            statusCode = httpException.getCode();
            error = httpException.getContent();
        }

        processError(context, statusCode, error, listener);
    }

    /**
     * Skips processError and shows the generic text with a fixed title and button and no listener.
     */
    public static void processGenericError(Context context){
        DialogUtil.showCustomDialog(context,
                context.getString(R.string.sdb_error_generic_text),
                "Erro", "Fechar", null);
    }
}
