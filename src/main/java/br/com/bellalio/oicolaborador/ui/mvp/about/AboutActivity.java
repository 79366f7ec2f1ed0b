/*
 * Shows the About screen. onCreate logs an analytics screen event, builds the model and the view,
 * and has AboutPresenter fill the view's text. It then installs that view as the content and sets
 * up the toolbar. Any action bar item, including the up arrow, closes the screen.
 */
package br.com.bellalio.oicolaborador.ui.mvp.about;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;

public class AboutActivity extends BaseCompatActivity {


    private AboutModel mModel;
    private AboutView mView;

    Context mContext;

    Menu mMenu;

    private ImageView mImgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.sendTracker(this, "Sobre");

        this.mModel = new AboutModel();
        this.mView = new AboutView(this);

        // The presenter fills the view before it is attached, so the screen already shows its text
        // when it first appears.
        AboutPresenter.bind(this, mModel, mView);

        setContentView(mView.getView());

        configActionBar();

    }

    private void configActionBar() {

        // Runs after setContentView so that the lookup searches the inflated About layout.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setTitle(getString(R.string.title_activity_about));
        mActionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in mMenu, and nothing is inflated into it here; returning true lets it
        // be displayed.
        this.mMenu = menu;
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Fecha a activity ao selecionar qualquer item do ActionBar.
        this.finish();
        return super.onOptionsItemSelected(item);
    }
}
