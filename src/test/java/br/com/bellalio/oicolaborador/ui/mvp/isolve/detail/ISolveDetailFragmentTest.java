/*
 * Checks the iSolve ticket detail screen against the test backend. It covers the title and status
 * history of the top ticket, the parent request opened in a dialog after a GET to the backend, and
 * a history row's help link that starts FaqActivity. Two further tests need no ticket data on
 * screen: one drives the status history adapter directly to check row reuse, and the other checks
 * that a read-only field's floating hint shares the typeface of its edit text.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.detail;

import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.field;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.home;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.open;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.showList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.adapter.isolve.ISolveStatusAdapter;
import br.com.bellalio.oicolaborador.ui.activity.FaqActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.ISolveConfigTypeVO;
import br.com.bellalio.oicolaborador.vo.ISolveStatusVO;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ISolveDetailFragmentTest {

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
    public void showsTheTicketItsHistoryItsParentAndTheHelpLink() throws Exception {
        HomeActivity home = home(backend, Session.ANA);
        // Opens row 0 of the seven-ticket list, whose protocol the title must end with.
        open(showList(home, 7), 0);
        assertTrue(((TextView) home.findViewById(R.id.i_solve_detail_title)).getText().toString().endsWith("ER2025000008"));
        // This ticket's history holds exactly one status row.
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.i_solve_status_list)).getChildCount());

        ((LinearLayout) home.findViewById(R.id.i_solve_related_requests_list)).getChildAt(0).performClick();
        // Waits for a non-progress dialog, since a progress dialog may show while the parent
        // loads.
        assertTrue(Wait.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 10_000));
        // The parent's detail is laid out inside the dialog, so the title is looked up through the
        // dialog and not the activity.
        TextView parentTitle = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_i_solve_detail_title);
        assertTrue(parentTitle.getText().toString().endsWith("ER2025000007"));
        // The request log must contain this exact line, showing the parent was fetched with GET
        // /2/iSolve/7 and answered 200.
        assertTrue(backend.requestLog().contains("GET /2/iSolve/7 200"));

        // Returns to the list and opens row 2, whose second history row carries the help link.
        open(showList(home, 7), 2);
        LinearLayout history = home.findViewById(R.id.i_solve_status_list);
        View help = history.getChildAt(1).findViewById(R.id.additionalInfo);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // A non-null result means an activity of that class was started within 2 s.
        assertNotNull(Wait.startedActivity(FaqActivity.class, 2_000));
    }

    @Test
    public void aHistoryRowReusedForAStatusWithoutObservationHidesTheOldOne() {
        // A bare Activity is enough as context because the adapter is used without any screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISolveStatusVO answered = new ISolveStatusVO(), closed = new ISolveStatusVO();
        answered.status = new ISolveConfigTypeVO("RESPONDIDA", "Respondida", "Ligamos para o cliente.");
        // The observation is a single space, blank but not empty, so the row must treat whitespace
        // as no observation.
        closed.status = new ISolveConfigTypeVO("FECHADA", "Fechada", " ");
        ISolveStatusAdapter adapter = new ISolveStatusAdapter(activity, new ISolveStatusVO[] {answered, closed});
        ViewGroup parent = new FrameLayout(activity);
        // The row built for position 0, which shows an observation, is passed back as convertView
        // for position 1, as list recycling would do; the observation view must then be GONE
        // instead of keeping the old text.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.i_solve_status_observation).getVisibility());
    }

    @Test
    public void theFloatingHintsTakeTheFieldFont() throws Exception {
        HomeActivity home = home(backend, Session.ANA);
        open(showList(home, 7), 0);
        CustomFontTextInputLayout name = field(home, R.id.i_solve_read_only_name);
        assertNotNull(name.getTypeface());
        // assertSame requires the very same Typeface object, not an equal one.
        assertSame(name.getEditText().getTypeface(), name.getTypeface());
    }
}
