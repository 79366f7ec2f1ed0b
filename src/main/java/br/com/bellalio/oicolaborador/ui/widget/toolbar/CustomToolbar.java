/*
 * Toolbar whose titles are always shown in upper case, with the headline font asset applied
 * through a span over the whole text. The span is used because setting the title is the only hook
 * this class overrides.
 */
package br.com.bellalio.oicolaborador.ui.widget.toolbar;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.widget.CustomTypefaceSpan;

public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        custom();
    }

    public CustomToolbar(Context context) {
        super(context);
        custom();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        custom();
    }

    @Override
    public void setTitle(CharSequence title) {
        final SpannableString string = new SpannableString(String.valueOf(title).toUpperCase());

        // The span covers indexes 0 to length, and its exclusive bounds mean text inserted at
        // either end is not styled.
        string.setSpan(new CustomTypefaceSpan.TypefaceSpan(getContext(), getContext().getString(R.string.font_headline)), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        super.setTitle(string);
    }

    private void custom(){
    }

}
