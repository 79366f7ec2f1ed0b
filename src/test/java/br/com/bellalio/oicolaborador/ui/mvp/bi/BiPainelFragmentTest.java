/*
 * Checks the BI panel option of the home menu: an account with access sees a list of panels that
 * can be searched, and one without access sees a warning with a site link. The public static open
 * and panelChild helpers log in the given account, switch home to an option after a short pause
 * and fetch the child fragment that the panel placed in its container. Because they are static and
 * public, other tests can reuse them with their own backend.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.bi.list.BiListFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.warning.BiWarningFragment;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BiPainelFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in and opens the menu option as the home list does. */
    public static HomeActivity open(Backend backend, String msisdn, HomeMenuItemVO.HomeOption option) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, msisdn)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(option);
        home.changeFragment(item);
        // The condition never holds, so this is a 100 ms pause for the fragment transaction to
        // run, and its result is ignored.
        Wait.until(() -> false, 100);
        return home;
    }

    public static Fragment panelChild(HomeActivity home) {
        // The panel sits in home's frame_container, and its own child fragment manager holds
        // either the list or the warning in fragmentBi_container; calling this before the panel is
        // attached fails on a null panel.
        Fragment panel = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return panel.getChildFragmentManager().findFragmentById(R.id.fragmentBi_container);
    }

    @Test
    public void panelsAreListedAndSearchedByName() throws Exception {
        HomeActivity home = open(backend, Session.ANA, HomeMenuItemVO.HomeOption.BI_INFORMA);
        assertTrue(panelChild(home) instanceof BiListFragment);
        ListView list = home.findViewById(R.id.fragmentBi_list);
        // The adapter is set later, so it is null-checked before counting, and the stub serves
        // three panels.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10_000));

        // setQuery without submitting filters as the text changes, leaving one panel and echoing
        // the query in the filter label.
        SearchView search = (SearchView) home.getHomeMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("sla", false);
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 1, 5_000));
        assertEquals("sla", ((TextView) home.findViewById(R.id.fragmentBi_search_filter)).getText().toString());
    }

    @Test
    public void withoutPermissionTheWarningIsShown() throws Exception {
        HomeActivity home = open(backend, Session.BRUNO, HomeMenuItemVO.HomeOption.BI_INFORMA);
        assertTrue(panelChild(home) instanceof BiWarningFragment);
        home.findViewById(R.id.fragment_bi_warning_site).performClick();
        // The warning's site link must open a VIEW intent whose data is exactly the site string
        // resource.
        assertEquals(home.getString(R.string.lbl_bi_warning_message_site), shadowOf(home).getNextStartedActivity().getDataString());
    }
}
