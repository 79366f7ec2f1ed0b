/*
 * Holds a display title, icon and launch Intent as public fields, with no behavior.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
