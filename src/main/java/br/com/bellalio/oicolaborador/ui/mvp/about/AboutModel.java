package br.com.bellalio.oicolaborador.ui.mvp.about;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;

/**
 * Supplies the About screen: the installed version name and the about text saved at login.
 */
public class AboutModel {

    public AboutModel() {
    }

    /**
     * Returns null when the package info cannot be read.
     */
    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The text stored under R.string.about at login; "" when absent.
     */
    public String getAbout(Context context) {
        return PreferencesSafeUtils.getStringPreference(context, R.string.about, "");
    }
}
