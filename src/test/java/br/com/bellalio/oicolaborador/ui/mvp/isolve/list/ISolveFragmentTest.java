/*
 * Covers the iSolve list: its rows and status filter, back navigation followed by opening a detail
 * again, the limit on open tickets, and row reuse in the list adapter. Where a test needs more
 * tickets than the backend starts with, it creates them through Service.getApi(); the adapter
 * check uses a bare Activity and no backend data.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.list;

import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.dialog;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.home;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.open;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.showList;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.adapter.isolve.ISolveAdapter;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveStatusVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ISolveFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsMyTicketsAndTheStatusFilterShowsOnlyThatStatus() throws Exception {
        HomeActivity home = home(backend, Session.ANA);
        ListView list = showList(home, 7);
        assertEquals("ER2025000008", ticket(list, 0).protocol);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_new_i_solve).getVisibility());

        Spinner status = home.findViewById(R.id.spinner_status);
        // Position 0 is skipped here and used at the end to restore the full list; every other
        // entry is an ISolveConfigTypeVO whose key every shown row must match.
        for (int p = 1; p < status.getCount(); p++) {
            String key = ((ISolveConfigTypeVO) status.getItemAtPosition(p)).key;
            status.setSelection(p);
            // Polls because the filtered list reloads in the background; an empty list passes,
            // since the loop then finds no mismatch.
            assertTrue(key, Wait.until(() -> {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (!key.equals(ticket(list, i).currentStatus.status.key)) return false;
                }
                return true;
            }, 10_000));
        }
        status.setSelection(0);
        // Back at position 0, all seven tickets return.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 7, 10_000));
    }

    @Test
    public void aRevisitedListOpensOneDetailPerTap() throws Exception {
        HomeActivity home = home(backend, Session.ANA);
        ListView list = showList(home, 7);
        // Back-stack depth is taken with the list showing, so the checks below are relative to it.
        int stack = home.getSupportFragmentManager().getBackStackEntryCount();
        open(list, 0);
        // One tap adds exactly one back-stack entry.
        assertEquals(stack + 1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.onBackPressed();
        assertTrue(Wait.until(() -> home.getSupportFragmentManager().getBackStackEntryCount() == stack, 2_000));
        // A fresh lookup, so the checks run on the list view shown after going back.
        ListView again = home.findViewById(R.id.fragmentISolve_list);
        assertTrue(Wait.until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 7, 10_000));
        open(again, 0);
        // Still exactly one entry, so the revisited list opens the detail only once per tap.
        assertEquals(stack + 1, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withFiveOpenTicketsTheBackendsMessageReplacesTheNewButton() throws Exception {
        HomeActivity home = home(backend, Session.ANA);
        // Two tickets sent straight to the API raise the count from seven to nine.
        for (String sac : new String[] {"2025070100001", "2025070100002"}) {
            ISolveVO vo = new ISolveVO();
            vo.oiId = "1001234";
            vo.type = new ISolveConfigTypeVO("MOVEL", null, null);
            vo.name = "Cliente novo";
            vo.contactPhone = "(21)987650001";
            vo.complainerPhone = "(21)987650002";
            vo.sacProtocol = sac;
            vo.observation = "Sem sinal.";
            // Each post must succeed, or the nine-row wait below would fail.
            assertTrue(Service.getApi().sendSolveForm(vo).execute().isSuccessful());
        }
        showList(home, 9);
        // With nine tickets loaded, the new-ticket button is hidden and the backend's message
        // about five open tickets is shown instead.
        assertEquals(View.GONE, home.findViewById(R.id.fab_new_i_solve).getVisibility());
        dialog("Você já possui 5 solicitações em aberto");
    }

    @Test
    public void aRowReusedForATicketWithoutStatusShowsNoStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISolveVO answered = new ISolveVO(), fresh = new ISolveVO();
        // Both tickets share one type object, and only the first has a current status.
        answered.type = fresh.type = new ISolveConfigTypeVO("MOVEL", "Móvel", null);
        answered.currentStatus = new ISolveStatusVO();
        answered.currentStatus.status = new ISolveConfigTypeVO("RESPONDIDA", "Respondida", null);
        ISolveAdapter adapter = new ISolveAdapter(activity, new ISolveVO[] {answered, fresh});
        ViewGroup parent = new FrameLayout(activity);
        // The row built for the ticket with a status is reused for the one without, whose status
        // text must be cleared to empty.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.lstItemSolve_status)).getText().toString());
    }
}
