package br.com.bellalio.oicolaborador.ui.widget;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.roomorama.caldroid.CaldroidFragment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import br.com.bellalio.oicolaborador.api.MyApplication;

/**
 * CaldroidFragment as the app uses it on androidx: Caldroid 3 sets backgrounds from drawables only, so
 * the resource forms are kept here; and its onDetach nulls Fragment.mChildFragmentManager (an old
 * support-library workaround), which androidx's performDetach does not survive, so the field is put back.
 */
public class SafeCaldroidFragment extends CaldroidFragment {

    /** Replaces the marked dates, as the drawable form does. */
    public void setBackgroundResourceForDates(Map<Date, Integer> backgroundForDateMap) {
        Map<Date, Drawable> drawables = new HashMap<>();
        for (Map.Entry<Date, Integer> entry : backgroundForDateMap.entrySet()) {
            drawables.put(entry.getKey(), ContextCompat.getDrawable(MyApplication.getInstance(), entry.getValue()));
        }
        setBackgroundDrawableForDates(drawables);
    }

    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        setBackgroundDrawableForDate(ContextCompat.getDrawable(MyApplication.getInstance(), backgroundRes), date);
    }

    @Override
    public void onDetach() {
        Field field = null;
        Object saved = null;
        try {
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            saved = field.get(this);
        } catch (ReflectiveOperationException ignored) {
        }
        super.onDetach();
        if (field != null) {
            try {
                field.set(this, saved);
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
