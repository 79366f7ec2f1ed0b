/*
 * Shows the contact form as its own screen: it records an analytics event, builds the view and
 * model, sets the view's layout as content, lets the presenter wire them together, then sets up
 * the toolbar as action bar with a back arrow and title. The back arrow in the toolbar behaves
 * like the system back button.
 */
package br.com.bellalio.oicolaborador.ui.mvp.contactus;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;

public class ContactUsActivity extends BaseCompatActivity {
    private ContactUsView view;
    private ContactUsModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Fale Conosco");

        view = new ContactUsView(this);
        model = new ContactUsModel();

        setContentView(view.getView());

        ContactUsPresenter.bind(this, view, model);

        configActionBar();
    }

    private void configActionBar() {
        // Must run after setContentView, since the toolbar is looked up in the view's layout;
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.title_activity_contact_us));
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
