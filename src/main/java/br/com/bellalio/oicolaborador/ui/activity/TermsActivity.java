/*
 * Displays the terms of use stored in preferences, rendered from HTML, under a toolbar whose up
 * arrow closes the screen. onCreate logs a screen view, inflates the layout, configures the action
 * bar and fills the text view, in that order.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;

public class TermsActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Termos de Uso");
        setContentView(R.layout.activity_terms);
        configActionBar();

        // The empty default means a missing preference shows a blank page instead of failing.
        String terms = PreferencesSafeUtils.getStringPreference(this, R.string.terms, "");
        TextView termsText = findViewById(R.id.terms_text);
        termsText.setText(Html.fromHtml(terms));


    }

    /**
     * Must run after setContentView so the toolbar exists; getSupportActionBar returns the
     * toolbar-backed bar only after setSupportActionBar.
     */
    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.title_activity_terms));
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen; the event is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
