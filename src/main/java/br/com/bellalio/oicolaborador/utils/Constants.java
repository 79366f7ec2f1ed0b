/*
 * Shared keys and codes: preference and intent-extra names, notification type names, activity
 * request codes, and the deep-link extra keys that ActivityActionsUtils puts on the login intent.
 */
package br.com.bellalio.oicolaborador.utils;

public class Constants {

    public static final String EMAIL_USUARIO = "email";
    public static final String APID_USUARIO = "apid";
    public static final String DEVICE_USUARIO = "device";

    public static final String USUARIO_LOGADO = "usuariologado";
    public static final String APLICATION_PREFERENCES = "applicationPreferences";

    /**
     * Notification type names, compared as exact upper-case strings.
     */
    public static final String NOTIFICATION_COMUNICACAO = "COMUNICADOS_OI";
    public static final String NOTIFICATION_SERVICOS = "SERVICOS";
    public static final String NOTIFICATION_EU_RESOLVO = "EU_RESOLVO";
    public static final String NOTIFICATION_EU_APONTO = "EU_APONTO";
    public static final String NOTIFICATION_EU_INDICO = "EU_INDICO";
    public static final String NOTIFICATION_EU_TO_DE_OLHO = "EU_TO_DE_OLHO";


    /**
     * Request codes for startActivityForResult. They must stay distinct so that onActivityResult
     * can tell the screens apart. START_FAVORITE and OPEN_NOTIFICATIONS are used by
     * ActivityActionsUtils.
     */
    public final static int PICK_FROM_CAMERA = 1;
    public final static int CROP_FROM_CAMERA = 2;
    public final static int PICK_FROM_FILE = 3;
    public final static int POST_IMAGE = 4;
    public final static int START_FAVORITE = 5;
    public final static int OPEN_NOTIFICATIONS = 6;
    public final static int CLOSE_ACTIVITY = 153;

    //Deep Link
    public static final String FROM_DEEPLINK = "FROM_DEEPLINK";
    public static final String DEEPLINK_URL = "DEEPLINK_URL";
}
