/*
 * Tells the user the installation is broken and offers to reinstall it from the Play Store. The
 * static intent builder starts it as the only activity in a fresh task. onCreate shows a dialog
 * whose texts come through getSafeString with literal fallbacks. Its button opens the app's store
 * page and then closes this task.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.DialogUtil;

import java.net.URISyntaxException;

public class SplashCorruptedActivity extends AppCompatActivity {

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, so back cannot return to the
     * splash that launched this screen.
     */
    public static Intent intent(Context context) {
        Intent intent = new Intent(context, SplashCorruptedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message format has one %s filled with the app name; each text falls back to its
        // literal when the resource lookup throws, because the resources may be what is damaged.
        DialogUtil.showCustomDialog(this,
                String.format(getSafeString(R.string.splash_corrupted_activity_dialog_message, "O aplicativo %s está corrompido.\nInstale novamente através da Play Store."), getSafeString(R.string.app_name, "Oi Colaborador")),
                getSafeString(R.string.splash_corrupted_activity_dialog_title, "Instalação corrompida"),
                getSafeString(R.string.splash_corrupted_activity_dialog_play_store, "Ir pra Play Store"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPlayStore();
                    }
                });
    }

    private void openPlayStore() {

        try {
            try {
                // Tries the market: scheme first; when no store app handles it,
                // ActivityNotFoundException falls back to the web page for the same package id.
                Intent i = Intent.parseUri("market://details?id=" + getPackageName(), 0);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i = Intent.parseUri("https://play.google.com/store/apps/details?id=" + getPackageName(), 0);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } catch (URISyntaxException suppressed) {

        }

        // finishAndRemoveTask exists only from API 21; on older versions the activity just
        // finishes and the task entry may remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Returns defaultValue on any exception thrown by getString, such as a resource missing from a
     * damaged install.
     */
    private String getSafeString(int id, String defaultValue) {
        try {
            return getString(id);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
