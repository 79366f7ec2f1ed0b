/*
 * Typed accessor for the click-to-action dialog flag, stored through PreferencesSafeUtils under a
 * fixed string key with the context given at construction.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;

public class PrefsWrapper {
    private final String CLICK_TO_ACTION_SHOW_DIALOG = "kClickToActionShowDialog";

    private Context mContext;

    public PrefsWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * Saving false stops the getter from returning its default.
     */
    public void setClickToActionShowDialogPref(boolean showDialog) {
        PreferencesSafeUtils.savePreference(mContext, CLICK_TO_ACTION_SHOW_DIALOG, showDialog);
    }

    // Defaults to true when nothing has been saved yet
    public boolean getClickToActionShowDialogPref() {
         return PreferencesSafeUtils.getBooleanPreference(mContext, CLICK_TO_ACTION_SHOW_DIALOG, true);
    }
}
