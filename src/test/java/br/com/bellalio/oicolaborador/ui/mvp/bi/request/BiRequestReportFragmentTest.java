/*
 * Robolectric tests for requesting a BI report. They fill a panel's filter rows, check the summary
 * dialog and the favorite saved from it, and check when the request button is enabled and which
 * dates the calendar allows. The openPanel and answer helpers are public and static, so the
 * favorites test reuses them. Each test opens BI as Ana through BiPainelFragmentTest.open against
 * a fresh backend.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.GregorianCalendar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.bi.BiPainelFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.bi.controller.ControllerBI;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BiRequestReportFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens BI and taps the panel at that row; returns the filter rows once built. */
    public static ViewGroup openPanel(HomeActivity home, int row) throws Exception {
        ListView list = home.findViewById(R.id.fragmentBi_list);
        // The panel list fills in asynchronously, so the helper waits until the adapter holds more
        // than row entries; only then is getView(row) in range.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row, 10_000));
        list.getAdapter().getView(row, null, list).performClick();
        assertTrue(Wait.until(() -> home.findViewById(R.id.fragmentBiDetailFiltros) != null
                && ((ViewGroup) home.findViewById(R.id.fragmentBiDetailFiltros)).getChildCount() > 0, 10_000));
        return home.findViewById(R.id.fragmentBiDetailFiltros);
    }

    /** The latest dialog, once it shows a message containing that text. */
    public static AlertDialog answer(String contains) throws Exception {
        // The latest dialog can still be an earlier one, so the helper polls until a showing
        // dialog's message contains the given text. This also waits for dialogs raised after a
        // server reply.
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(contains), 10_000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aReportIsRequestedWithValuesOrDefaultsAndSavedAsFavorite() throws Exception {
        HomeActivity home = BiPainelFragmentTest.open(backend, Session.ANA, HomeMenuItemVO.HomeOption.BI_INFORMA);
        // Row 2 opens a panel with three filters, and only the first and third are filled below.
        ViewGroup rows = openPanel(home, 2);
        assertEquals(3, rows.getChildCount());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.paineis_list_checkbox)).setChecked(true);
        ((Spinner) rows.getChildAt(0).findViewById(R.id.listItemBiPainesSpnFiltroItems)).setSelection(2);
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.paineis_list_checkbox)).setChecked(true);
        ((EditText) rows.getChildAt(2).findViewById(R.id.listItemBiPainesEditText)).setText(" Niterói ");
        // The condition never holds, so this call only pauses for 50 ms and lets the row listeners
        // and text watchers record the input; its result is ignored.
        Wait.until(() -> false, 50);
        home.findViewById(R.id.fragmentBiDetailSolicitar).performClick();

        // Two rows were ticked, so the summary counts two filters.
        AlertDialog done = answer("com 2 filtro(s)");
        assertTrue(shadowOf(done).getMessage().toString().contains("Deseja salvar"));
        // Accepting the "Deseja salvar" offer stores the request as a favorite.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ControllerBI favorites = new ControllerBI(home);
        assertTrue(Wait.until(() -> favorites.getFavorites().size() == 1, 5_000));
        // Spinner position 2 is saved as its value "SP", not as the index.
        assertEquals("SP", favorites.getFavorites().get(0).answers.get(0).answers.get(0));
        // The surrounding spaces typed around " Niterói " are trimmed before saving.
        assertEquals("Niterói", favorites.getFavorites().get(0).answers.get(1).answers.get(0));

        openPanel(home, 0);
        home.findViewById(R.id.fragmentBiDetailSolicitarPadrao).performClick();
        // The negative button declines saving the default-filter request as a favorite, but the
        // report is still sent.
        answer("filtros padrão").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Exactly two successful report POSTs are logged: the filtered request and the default
        // one. Declining the favorite therefore does not cancel the request, and confirming does
        // not send twice.
        assertTrue(backend.requestLog().stream().filter(l -> l.equals("POST /1/bi/report 200")).count() == 2);
    }

    @Test
    public void theRequestNeedsAValueAndDatesStayInTheFilterRange() throws Exception {
        HomeActivity home = BiPainelFragmentTest.open(backend, Session.ANA, HomeMenuItemVO.HomeOption.BI_INFORMA);
        ViewGroup rows = openPanel(home, 0);
        View request = home.findViewById(R.id.fragmentBiDetailSolicitar);
        // With no row ticked the request button starts disabled.
        assertFalse(request.isEnabled());
        CheckBox uf = rows.getChildAt(0).findViewById(R.id.paineis_list_checkbox);
        uf.setChecked(true);
        Wait.until(() -> false, 50);
        // Ticking a row is not enough; it still needs a value. The spinner's default position 0
        // does not count as one.
        assertFalse(request.isEnabled());
        ((Spinner) rows.getChildAt(0).findViewById(R.id.listItemBiPainesSpnFiltroItems)).setSelection(1);
        Wait.until(() -> false, 50);
        // Selecting position 1 supplies a value, and after the pause the button becomes enabled.
        assertTrue(request.isEnabled());
        uf.setChecked(false);
        // Unticking the only filled row disables the button at once, with no pause needed.
        assertFalse(request.isEnabled());

        ((CheckBox) rows.getChildAt(1).findViewById(R.id.paineis_list_checkbox)).setChecked(true);
        TextView date = rows.getChildAt(1).findViewById(R.id.listItemBiOpenCalendar);
        date.performClick();
        Wait.until(() -> false, 100);
        CaldroidFragment calendar = (CaldroidFragment) home.getSupportFragmentManager().findFragmentByTag("calendar");
        // The calendar's minimum and maximum dates come from the date filter's range.
        assertEquals("2024-01-01", ((DateTime) calendar.getCaldroidData().get(CaldroidFragment._MIN_DATE_TIME)).format("YYYY-MM-DD"));
        assertEquals("2030-12-31", ((DateTime) calendar.getCaldroidData().get(CaldroidFragment._MAX_DATE_TIME)).format("YYYY-MM-DD"));
        assertEquals(View.INVISIBLE, calendar.getLeftArrowButton().getVisibility());
        // GregorianCalendar months are zero-based, so month 2 is March. The chosen day is stored
        // in the tag as "2024-03-05" and shown as "05/03/2024".
        calendar.getCaldroidListener().onSelectDate(new GregorianCalendar(2024, 2, 5).getTime(), null);
        assertEquals("2024-03-05", date.getTag());
        assertEquals("05/03/2024", date.getText().toString());
        // A date alone counts as a value and enables the request.
        assertTrue(request.isEnabled());
    }
}
