/*
 * Maps a notification type string from Constants to the drawable shown beside that notification.
 */
package br.com.bellalio.oicolaborador.utils;

import br.com.bellalio.oicolaborador.R;

public class NotificationImageUtil {

    public static int resolveImage(String type) {

        // Unknown or null types fall back to the communication icon; calling equals on the
        // constants keeps a null type from throwing.
        int imageIcon = R.drawable.ic_comunicacao_note;

        if (Constants.NOTIFICATION_COMUNICACAO.equals(type)) {
            imageIcon = R.drawable.ic_comunicacao_note;
        } else if (Constants.NOTIFICATION_EU_INDICO.equals(type)) {
            imageIcon = R.drawable.ic_lead_note;
        } else if (Constants.NOTIFICATION_EU_APONTO.equals(type)) {
            imageIcon = R.drawable.ic_ponto_note;
        } else if (Constants.NOTIFICATION_EU_RESOLVO.equals(type)) {
            imageIcon = R.drawable.ic_euresolvo_note;
        } else if (Constants.NOTIFICATION_EU_TO_DE_OLHO.equals(type)) {
            imageIcon = R.drawable.ic_plantaexterna_note;
        } else if (Constants.NOTIFICATION_SERVICOS.equals(type)) {
            imageIcon = R.drawable.ic_services_note;
        }

        return imageIcon;
    }
}
