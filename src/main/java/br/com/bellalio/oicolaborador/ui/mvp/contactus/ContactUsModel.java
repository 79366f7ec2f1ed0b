/*
 * Sends a contact message to the server for the signed-in user and reports the result as events. A
 * request is made only when the device is online; the response arrives asynchronously through the
 * callback. Success fires the success event with the server message, while being offline, a
 * network failure and an error response with a body fire the failure event. The presenter listens
 * for both events to close the loading dialog and show the message.
 */
package br.com.bellalio.oicolaborador.ui.mvp.contactus;

import android.content.Context;

import br.com.bellalio.mvparchitecture.AbstractEventer;
import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.Util;
import br.com.bellalio.oicolaborador.vo.ContactUsVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import java.net.HttpURLConnection;

public class ContactUsModel extends AbstractEventer {
    /**
     * REQUEST_SEND_CONTAC_US_FAILURE - retorna a Message de erro
     * REQUEST_SEND_CONTAC_US_SUCCESS - retorna a Message de sucesso
     * */
    public enum ListenerTypes {
        REQUEST_SEND_CONTAC_US_FAILURE, REQUEST_SEND_CONTAC_US_SUCCESS;
    }
    public void getTypes(final Context context){
    }
    public void sendContactUs(final Context context, final String type, final String title, final String message){
        if (Util.isOnline(context)) {
            // Precondition: the user id preference holds a number; Long.valueOf throws
            // NumberFormatException when it is missing or not numeric.
            String userId = PreferencesSafeUtils.getStringPreference(context, R.string.pref_user_id, null);
            ContactUsVO contactUsVO = new ContactUsVO(Long.valueOf(userId), type, title, message);

            Service.getApi().sendContactUs(contactUsVO).enqueue(new DefaultCallback<MessageVO>() {
                @Override
                public void onSuccess(MessageVO messageVO) {
                    fireListenerWithValue(ListenerTypes.REQUEST_SEND_CONTAC_US_SUCCESS, messageVO);
                }

                @Override
                public void onError(int statusCode, MessageVO messageVO) {
                    // A 401 is handed to HttpResponseUtil and fires neither event, so the
                    // presenter's handlers do not run for it.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        HttpResponseUtil.processError(context, statusCode, messageVO);
                    } else if (messageVO != null) {
                        fireListenerWithValue(ListenerTypes.REQUEST_SEND_CONTAC_US_FAILURE, messageVO);
                    } else {
                        // There is no body to show, so DefaultCallback's own error handling takes
                        // over.
                        super.onError(statusCode, null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Transport failures get the same network message as the offline branch below,
                    // so the user sees one text for both.
                    MessageVO messageVO = new MessageVO();
                    messageVO.setTitle(context.getString(R.string.generic_error_network_title));
                    messageVO.setText(context.getString(R.string.generic_error_network_text));

                    fireListenerWithValue(ListenerTypes.REQUEST_SEND_CONTAC_US_FAILURE, messageVO);
                }
            });
        } else {
            MessageVO messageVO = new MessageVO();
            messageVO.setTitle(context.getString(R.string.generic_error_network_title));
            messageVO.setText(context.getString(R.string.generic_error_network_text));

            fireListenerWithValue(ListenerTypes.REQUEST_SEND_CONTAC_US_FAILURE, messageVO);
        }
    }
}
