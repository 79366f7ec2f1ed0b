package br.com.bellalio.oicolaborador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeFragment;
import br.com.bellalio.oicolaborador.vo.EquipTypeVO;
import br.com.bellalio.oicolaborador.vo.ExternalEquipVO;
import br.com.bellalio.oicolaborador.vo.FaqQuestionVO;
import br.com.bellalio.oicolaborador.vo.HomeVO;
import br.com.bellalio.oicolaborador.vo.ProblemTypeVO;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import timber.log.Timber;

/**
 * Shared helpers: connectivity, dialogs, JSON of the home configuration, images and the
 * in-progress "Eu Tô de Olho" report.
 */
public class Util {

    /** Last address typed on the external equipment map. */
    public static String memoryAddress;
    /** External equipment report being filled in. */
    public static ExternalEquipVO externalEquipVO;
    public static HomeFragment homeFragment;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void displayMessageDialog(String message, Context context) {
        DialogUtil.showCustomDialog(context, message, "Atenção", "OK", null);
    }

    /**
     * Questions of one FAQ section: its "questions" array (else its first array member) of
     * {question, answer}.
     */
    public static List<FaqQuestionVO> populateFAQ(JSONObject json) {
        List<FaqQuestionVO> items = new ArrayList<>();
        JSONArray questions = json.has("questions") ? json.optJSONArray("questions") : firstArray(json);
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question != null) {
                items.add(new FaqQuestionVO(question));
            }
        }
        return items;
    }

    /**
     * EXIF degrees/minutes/seconds rationals, e.g. "22/1,54/1,3000/100", to decimal degrees.
     */
    public static double convertToDegree(String dms) {
        String[] parts = dms.split(",", 3);
        return rational(parts[0]) + rational(parts[1]) / 60 + rational(parts[2]) / 3600;
    }

    private static double rational(String value) {
        String[] fraction = value.trim().split("/");
        double number = Double.parseDouble(fraction[0]);
        return fraction.length > 1 ? number / Double.parseDouble(fraction[1]) : number;
    }

    public static List<ProblemTypeVO> getProblemTypeList(JSONArray json) throws JSONException {
        List<ProblemTypeVO> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(new ProblemTypeVO(json.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Equipment types from the stored iamWatchingConfiguration: a JSON array of types, or an object
     * whose first array member holds them. Empty list for an empty value.
     */
    public static List<EquipTypeVO> getEquipTypeVOs(String json) throws JSONException {
        List<EquipTypeVO> list = new ArrayList<>();
        if (StringUtils.isEmpty(json)) {
            return list;
        }
        Object value = new JSONTokener(json).nextValue();
        JSONArray array = value instanceof JSONArray ? (JSONArray) value
                : value instanceof JSONObject ? firstArray((JSONObject) value) : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new EquipTypeVO(array.getJSONObject(i)));
        }
        return list;
    }

    private static JSONArray firstArray(JSONObject object) {
        JSONArray array = null;
        for (Iterator<String> keys = object.keys(); array == null && keys.hasNext(); ) {
            array = object.optJSONArray(keys.next());
        }
        return array;
    }

    /**
     * Writes the JSON as UTF-8 to a file in the cache folder and returns that file.
     */
    public static File convertJSONtoFILE(String json, Context context) {
        File file = new File(context.getCacheDir(), "occurrence.json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Timber.e(e, "Could not write %s", file);
        }
        return file;
    }

    public static String convertToUtf8(String text) {
        return text == null ? null : new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public static void holdExternalEquip(ExternalEquipVO vo) {
        externalEquipVO = vo;
    }

    /**
     * True when the GPS provider is on.
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean hasLocation(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static String removeAccents(String text) {
        return StringUtils.normalize(text);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * EXIF data of the image file, or null when it cannot be read.
     */
    public static ExifInterface getGetTag(String path) {
        try {
            return path == null ? null : new ExifInterface(path);
        } catch (IOException e) {
            Timber.e(e, "No EXIF for %s", path);
            return null;
        }
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Stores appShowcase.appList (JSON array of apps) under pref_app_list; "" when absent.
     */
    public static void saveAppList(Context context, HomeVO data) {
        JsonElement apps = data.getAppShowcase() == null ? null : data.getAppShowcase().getAppList();
        PreferencesSafeUtils.savePreference(context, R.string.pref_app_list,
                apps != null && apps.isJsonArray() ? apps.toString() : "");
    }

    /**
     * Stores the user's registerId, name, workplace (UF) and BI permission, and the notification
     * switches sent in notificationConfig.typeList.
     */
    public static void saveConfigPreferencesFromJson(Context context, HomeVO data) {
        HomeVO.User user = data.getUser();
        if (user != null) {
            saveOrRemove(context, R.string.pref_user_id, user.getRegisterId());
            saveOrRemove(context, R.string.pref_user_name, user.getName());
            saveOrRemove(context, R.string.pref_user_workplace, user.getWorkplace());
            PreferencesSafeUtils.savePreference(context, R.string.pref_can_visualize_bi, Boolean.valueOf(user.getCanVisualizeBi()));
        }
        if (data.getNotificationConfig() != null && data.getNotificationConfig().getTypeList() != null) {
            for (HomeVO.KeyValueEnabled type : data.getNotificationConfig().getTypeList()) {
                int pref = notificationPref(type.getKey());
                if (pref != 0) {
                    PreferencesSafeUtils.savePreference(context, pref, Boolean.valueOf(type.getEnabled()));
                }
            }
        }
    }

    private static int notificationPref(String key) {
        if (key == null) {
            return 0;
        }
        switch (key) {
            case Constants.NOTIFICATION_COMUNICACAO:
            case "COMUNICACAO_OI":
                return R.string.pref_note_comunicacao_oi;
            case Constants.NOTIFICATION_SERVICOS:
                return R.string.pref_note_servicos;
            case Constants.NOTIFICATION_EU_RESOLVO:
                return R.string.pref_note_eu_resolvo;
            case Constants.NOTIFICATION_EU_APONTO:
                return R.string.pref_note_eu_aponto;
            case Constants.NOTIFICATION_EU_INDICO:
                return R.string.pref_note_eu_indico;
            case Constants.NOTIFICATION_EU_TO_DE_OLHO:
                return R.string.pref_note_eu_to_de_olho;
            default:
                return 0;
        }
    }

    private static void saveOrRemove(Context context, int key, String value) {
        if (value == null) {
            PreferencesSafeUtils.removePreference(context, key);
        } else {
            PreferencesSafeUtils.savePreference(context, key, value);
        }
    }

    public static String getExternalEquipsJson(HomeVO data) {
        return text(data.getIamWatchingConfiguration());
    }

    public static String getFAQJson(HomeVO data) {
        return text(data.getFaqList());
    }

    public static String getAboutJson(HomeVO data) {
        return text(data.getAboutTheProject());
    }

    public static String getServiceList(HomeVO data) {
        return text(data.getServiceList());
    }

    public static String getTermsJson(HomeVO data) {
        return text(data.getTermsOfUse());
    }

    public static String getContactUsTypeList(HomeVO data) {
        return text(data.getContactUsTypeList());
    }

    /**
     * user.card as CardVO JSON, or null.
     */
    public static String getCard(HomeVO data) {
        return data.getUser() == null || data.getUser().getCard() == null
                ? null : Service.getGson().toJson(data.getUser().getCard());
    }

    public static String getPeopleAttend(HomeVO data) {
        return text(data.getPeopleAttend());
    }

    /**
     * A JSON string as its plain text (about / terms are HTML text), anything else as JSON text;
     * null when absent.
     */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
