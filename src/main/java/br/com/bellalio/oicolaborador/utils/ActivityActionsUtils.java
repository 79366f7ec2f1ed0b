/*
 * Static helpers that build intents and start the app's screens. Most of them share getIntent, so
 * the target activity is brought to the top of the task. Some add extras such as the user profile,
 * URLs or deep-link data. The notification and favorites screens are started for a result with
 * request codes from Constants.
 */
package br.com.bellalio.oicolaborador.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.EquipsListAboutActivity;
import br.com.bellalio.oicolaborador.ui.activity.FaqActivity;
import br.com.bellalio.oicolaborador.ui.activity.NotificationActivity;
import br.com.bellalio.oicolaborador.ui.activity.SettingsActivity;
import br.com.bellalio.oicolaborador.ui.activity.SplashActivity;
import br.com.bellalio.oicolaborador.ui.activity.TermsActivity;
import br.com.bellalio.oicolaborador.ui.activity.VersionBlockActivity;
import br.com.bellalio.oicolaborador.ui.mvp.about.AboutActivity;
import br.com.bellalio.oicolaborador.ui.mvp.contactus.ContactUsActivity;
import br.com.bellalio.oicolaborador.ui.mvp.favorite.FavoriteSectionActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

public class ActivityActionsUtils {

    /**
     * setFlags replaces any earlier flags with CLEAR_TOP. If the target is already in the task,
     * every activity above it is finished.
     */
    private static Intent getIntent(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * NEW_TASK with CLEAR_TASK is added on top of CLEAR_TOP, so the whole current task is cleared
     * and the block screen becomes its only activity. This also allows starting it from a
     * non-activity context.
     */
    public static void startVersionBlockActivity(Context context, Bundle bundle) {
        Intent intent = getIntent(context, VersionBlockActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The two deep-link extras are added together, and only when a URI is given. The login screen
     * can check FROM_DEEPLINK before it reads DEEPLINK_URL.
     */
    public static void startLoginActivity(SplashActivity context, Uri deeplinkUri) {
        Intent intent = getIntent(context, LoginSMSActivity.class);
        if(deeplinkUri != null){
            intent.putExtra(Constants.FROM_DEEPLINK, true);
            intent.putExtra(Constants.DEEPLINK_URL, deeplinkUri);
        }
        context.startActivity(intent);

    }

    /**
     * Sends the same faq_url string resource under the "url" key as startFaqActivity does.
     */
    public static void startAboutActivity(Context context) {
        context.startActivity(getIntent(context, AboutActivity.class)
                .putExtra("url", context.getString(R.string.faq_url)));
    }

    public static void startTalkToUsActivity(Context context) {
        context.startActivity(getIntent(context, ContactUsActivity.class));
    }

    public static void startFaqActivity(Context context) {
        context.startActivity(getIntent(context, FaqActivity.class)
                .putExtra("url", context.getString(R.string.faq_url)));
    }

    public static void startSettingsActivity(Context context, UserProfileVO userData) {
        Intent intent = getIntent(context, SettingsActivity.class);
        intent.putExtra("userData", userData);
        context.startActivity(intent);
    }

    /**
     * userData must not be null, because its profileKey is read before the intent is sent. The
     * caller's onActivityResult receives OPEN_NOTIFICATIONS as the request code.
     */
    public static void startNotificationActivity(Activity context, UserProfileVO userData){
        Intent intent = getIntent(context, NotificationActivity.class);
        intent.putExtra("userKey", userData.profileKey);
        intent.putExtra("userData", userData);
        context.startActivityForResult(intent, Constants.OPEN_NOTIFICATIONS);
    }

    /**
     * The calling activity gets START_FAVORITE back in onActivityResult when this screen finishes
     * with a result.
     */
    public static void startFavoritesActivity(Activity context, UserProfileVO userData) {
        Intent intent = getIntent(context, FavoriteSectionActivity.class);
        intent.putExtra("userData", userData);
        context.startActivityForResult(intent, Constants.START_FAVORITE);
    }

    /**
     * Builds the intent directly instead of through getIntent, so no CLEAR_TOP flag is set.
     */
    public static void startEquipsListAboutActivity(Context context){
        Intent intent = new Intent(context, EquipsListAboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * The screen title is always the fixed text "Termos de uso". Only the URL varies.
     */
    public static void startTermsActivity(Context context, String url) {
        Intent intentTermos = getIntent(context, TermsActivity.class);
        intentTermos.putExtra("url", url);
        intentTermos.putExtra("title", "Termos de uso");
        context.startActivity(intentTermos);
    }

}
