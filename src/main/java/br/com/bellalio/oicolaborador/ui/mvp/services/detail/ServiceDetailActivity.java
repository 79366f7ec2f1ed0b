/*
 * Shows one service item as a swipeable set of web pages. The item arrives as a serializable
 * intent extra, its title becomes the screen title, and its list of web view entries feeds a pager
 * adapter. onCreate sets the title before inflating the layout, then wires the toolbar and the
 * pager. The title strip appears only when there is more than one page. The toolbar's up arrow and
 * the back action both finish the activity.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.detail;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.ServicesDetailAdapter;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.vo.ServiceItemVO;
import br.com.bellalio.oicolaborador.vo.WebViewVo;

import java.util.List;

public class ServiceDetailActivity extends BaseCompatActivity {

    /**
     * Intent extra key. Callers must put a serializable ServiceItemVO under it, because
     * initializeComponents reads it without a null check.
     */
    public static final String ARG_SERVICE_ITEM = "ARG_SERVICE_ITEM";
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra keeps the default title, but the flow still reaches
        // initializeComponents, which dereferences the item.
        ServiceItemVO serviceItemVO = (ServiceItemVO) getIntent().getSerializableExtra(ARG_SERVICE_ITEM);

        if (serviceItemVO != null) {
            setTitle(serviceItemVO.getTitle());
        }

        setContentView(R.layout.activity_service_detail);

        configActionBar();
        initializeComponents();
    }

    private void configActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar, or the action bar configured
        // below would be null.
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the up arrow through the same back handling as the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeComponents() {
        mPager = findViewById(R.id.serviceDetailPager);


        // Read again from the intent; a null item throws when getWebViews is called on it.
        ServiceItemVO serviceItemVO = (ServiceItemVO) getIntent().getSerializableExtra(ARG_SERVICE_ITEM);

        List<WebViewVo> webViewList = serviceItemVO.getWebViews();

        ServicesDetailAdapter adapter = new ServicesDetailAdapter(getSupportFragmentManager(), webViewList);
        mPager.setAdapter(adapter);

        PagerTitleStrip pageTitleStrip = findViewById(R.id.pager_title_strip);

        // Example: one web view gives a single page, so the strip is hidden, while two or more
        // show their titles. A null list also hides the strip.
        if (webViewList != null && webViewList.size() > 1) {

            pageTitleStrip.setVisibility(View.VISIBLE);
        } else {
            pageTitleStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(new ServiceDetailFragment())
                .commit();

        finish();

        super.onBackPressed();
    }

}
