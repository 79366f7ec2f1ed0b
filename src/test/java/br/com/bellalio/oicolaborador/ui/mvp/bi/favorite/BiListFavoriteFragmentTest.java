/*
 * Robolectric test of the BI favorites list: a favorite is stored through ControllerBI, then
 * opened from the favorites menu, requested again and deleted. The openFavorite helper runs the
 * same open-and-wait steps before and after the request. Both steps check that the list still
 * holds exactly one entry. Session.startBackend in setUp and backend.stop in tearDown bracket each
 * test with its own backend.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.bi.BiPainelFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.bi.controller.ControllerBI;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswer;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;
import br.com.bellalio.oicolaborador.ui.mvp.bi.request.BiRequestReportFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.BiItemVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BiListFavoriteFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ViewGroup openFavorite(HomeActivity home) throws Exception {
        // Opening the favorite both before and after the request asserts one entry, so a repeat
        // request must not add a duplicate favorite.
        assertTrue(Wait.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BiListFavoriteFragment, 5_000));
        ListView list = home.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView().findViewById(R.id.fragmentBi_list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter builds a fresh row view for position 0 and its click handler runs directly,
        // without the ListView laying out or scrolling.
        list.getAdapter().getView(0, null, list).performClick();
        // Waiting for exactly three rows means the panel's full filter set has been built, not
        // just the first row, before the caller reads the prefilled values.
        assertTrue(Wait.until(() -> home.findViewById(R.id.fragmentBiDetailFiltros) != null
                && ((ViewGroup) home.findViewById(R.id.fragmentBiDetailFiltros)).getChildCount() == 3, 10_000));
        return home.findViewById(R.id.fragmentBiDetailFiltros);
    }

    @Test
    public void aFavoriteIsRequestedAgainPrefilledAndDeleted() throws Exception {
        HomeActivity home = BiPainelFragmentTest.open(backend, Session.ANA, HomeMenuItemVO.HomeOption.BI_INFORMA);
        BiItemVO panel = new BiItemVO();
        panel.name = "REDE_OCORRENCIAS";
        panel.alias = "Ocorrências de rede";
        ControllerBI favorites = new ControllerBI(home);
        // Only two answers are given, for the first and third filters, so the middle row is left
        // unanswered.
        favorites.addFavorite(new PanelFilterTypeAnswers(panel, Arrays.asList(
                new PanelFilterTypeAnswer("COMBO", "Estado", "UF", Collections.singletonList("MG")),
                new PanelFilterTypeAnswer("TEXTO", "Cidade", "CIDADE", Arrays.asList("Belo Horizonte", "Contagem")))));
        // The assertion polls for up to 5 s until getFavorites returns the new favorite, which
        // then feeds the favorites list.
        assertTrue(Wait.until(() -> favorites.getFavorites().size() == 1, 5_000));

        shadowOf(home).clickMenuItem(R.id.menu_favorites_bi);
        ViewGroup rows = openFavorite(home);
        // Prefill check: the UF answer ticks the first row and selects "MG" in its spinner.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.paineis_list_checkbox)).isChecked());
        assertEquals("MG", ((Spinner) rows.getChildAt(0).findViewById(R.id.listItemBiPainesSpnFiltroItems)).getSelectedItem());
        ViewGroup cities = rows.getChildAt(2).findViewById(R.id.listItemBiPainesLntFiltroItems);
        // A text answer with two values yields one input per value, so the city row holds two
        // inputs and the second shows "Contagem".
        assertEquals(2, cities.getChildCount());
        assertEquals("Contagem", ((EditText) cities.getChildAt(1).findViewById(R.id.listItemBiPainesEditText)).getText().toString());
        home.findViewById(R.id.fragmentBiDetailSolicitar).performClick();
        // The positive button on the summary dialog confirms the repeated request.
        BiRequestReportFragmentTest.answer("com 3 filtro(s)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        openFavorite(home);
        // Deleting is done from the detail screen's menu, and only takes effect once the "Deseja
        // deletar" confirmation is accepted.
        shadowOf(home).clickMenuItem(R.id.menu_delete);
        BiRequestReportFragmentTest.answer("Deseja deletar").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(() -> favorites.getFavorites().isEmpty(), 5_000));
        // With the store empty, the list's empty-state view must become visible.
        assertTrue(Wait.until(() -> home.findViewById(R.id.fragment_bi_list_favorite_empty).isShown(), 5_000));
    }
}
