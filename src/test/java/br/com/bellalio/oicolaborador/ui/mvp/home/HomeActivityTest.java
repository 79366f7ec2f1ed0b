/*
 * Drives HomeActivity for logged-in users against a fresh stub backend. For Ana it checks the
 * greeting and menu list, the screen each menu option opens and the activity each toolbar item
 * starts. For Bruno it checks the vacation notice, the disabled and badged menu items and the side
 * drawer. openHome logs in through Session, builds home and pauses. content reads the fragment in
 * the main container, and item builds a bare menu item for changeFragment with only its option
 * set.
 */
package br.com.bellalio.oicolaborador.ui.mvp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import br.com.bellalio.oicolaborador.ui.activity.EquipsListAboutActivity;
import br.com.bellalio.oicolaborador.ui.activity.FaqActivity;
import br.com.bellalio.oicolaborador.ui.activity.NotificationActivity;
import br.com.bellalio.oicolaborador.ui.activity.SettingsActivity;
import br.com.bellalio.oicolaborador.ui.activity.TermsActivity;
import br.com.bellalio.oicolaborador.ui.fragment.ClockWorkFragment;
import br.com.bellalio.oicolaborador.ui.fragment.ExternalEquipsFragment;
import br.com.bellalio.oicolaborador.ui.mvp.about.AboutActivity;
import br.com.bellalio.oicolaborador.ui.mvp.bi.BiPainelFragment;
import br.com.bellalio.oicolaborador.ui.mvp.calendar.CalendarFragment;
import br.com.bellalio.oicolaborador.ui.mvp.centralsales.detail.CentralSalesFragment;
import br.com.bellalio.oicolaborador.ui.mvp.contactus.ContactUsActivity;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.list.DiscountClubMainFragment;
import br.com.bellalio.oicolaborador.ui.mvp.favorite.FavoriteSectionActivity;
import br.com.bellalio.oicolaborador.ui.mvp.isolve.list.ISolveFragment;
import br.com.bellalio.oicolaborador.ui.mvp.leading.LeadingTypeFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsFragment;
import br.com.bellalio.oicolaborador.ui.mvp.offer.OffersFragment;
import br.com.bellalio.oicolaborador.ui.mvp.search.SearchFragment;
import br.com.bellalio.oicolaborador.ui.mvp.services.list.ServicesFragment;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO.HomeOption;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * msisdn selects which stub user logs in; the pause gives the screen time to settle before the
     * assertions run.
     */
    private HomeActivity openHome(String msisdn) throws Exception {
        Intent intent = Session.logIn(backend, msisdn);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Wait.until(() -> false, 300);
        return home;
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static HomeMenuItemVO item(HomeOption option) {
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(option);
        return item;
    }

    @Test
    public void homeShowsTheEmployeeAndTheirMenus() throws Exception {
        HomeActivity home = openHome(Session.ANA);
        assertTrue(((TextView) home.findViewById(R.id.home_text_name)).getText().toString().contains("Ana"));
        ListView menus = home.findViewById(R.id.fragmentHome_list);
        assertEquals(13, menus.getAdapter().getCount());
    }

    @Test
    public void eachMenuOptionOpensItsScreenAndBackReturnsHome() throws Exception {
        HomeActivity home = openHome(Session.ANA);
        // A LinkedHashMap keeps insertion order, so the club is the last screen opened, which the
        // GENTE_ATENDE check below relies on.
        Map<HomeOption, Class<?>> screens = new LinkedHashMap<>();
        screens.put(HomeOption.LEADING, LeadingTypeFragment.class);
        screens.put(HomeOption.EU_RESOLVO, ISolveFragment.class);
        screens.put(HomeOption.CONTROLE_FREQUENCIA, ClockWorkFragment.class);
        screens.put(HomeOption.PLANTA_EXTERNA, ExternalEquipsFragment.class);
        screens.put(HomeOption.BUSCA_COLAB, SearchFragment.class);
        screens.put(HomeOption.SERVICOS, ServicesFragment.class);
        screens.put(HomeOption.CENTRAL_VENDAS, CentralSalesFragment.class);
        screens.put(HomeOption.CALENDARIO, CalendarFragment.class);
        screens.put(HomeOption.OFERTAS, OffersFragment.class);
        screens.put(HomeOption.BI_INFORMA, BiPainelFragment.class);
        screens.put(HomeOption.FIQUE_POR_DENTRO, NewsFragment.class);
        screens.put(HomeOption.CLUBE_DE_DESCONTOS, DiscountClubMainFragment.class);
        for (Map.Entry<HomeOption, Class<?>> screen : screens.entrySet()) {
            // changeFragment is called directly with a bare item, bypassing the menu list.
            home.changeFragment(item(screen.getKey()));
            Wait.until(() -> false, 200);
            // The option's name is the failure message, so a failing entry is easy to spot.
            assertSame(screen.getKey().name(), screen.getValue(), content(home).getClass());
        }
        Fragment before = content(home);
        // GENTE_ATENDE replaces nothing here, so the club fragment stays the same instance.
        home.changeFragment(item(HomeOption.GENTE_ATENDE));
        Wait.until(() -> false, 100);
        assertSame(before, content(home));

        // Back from the club returns to the home fragment.
        home.onBackPressed();
        Wait.until(() -> content(home) instanceof HomeFragment, 2000);
        assertTrue(content(home) instanceof HomeFragment);

        TextView badge = home.getHomeMenu().findItem(R.id.menu_notifications).getActionView()
                .findViewById(R.id.actionbar_notifcation_textview);
        // The notifications badge shows the count two for Ana.
        assertEquals("2", badge.getText().toString());
        // The two arrays are parallel: the toolbar item at index i must start the activity at the
        // same index.
        int[] items = {R.id.menu_notifications, R.id.menu_favorites, R.id.menu_about, R.id.menu_contact_us,
                R.id.menu_settings, R.id.menu_terms, R.id.menu_faq, R.id.menu_about_equips};
        Class<?>[] opened = {NotificationActivity.class, FavoriteSectionActivity.class, AboutActivity.class,
                ContactUsActivity.class, SettingsActivity.class, TermsActivity.class, FaqActivity.class, EquipsListAboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            // getNextStartedActivity takes each started intent off the queue, so every check sees
            // only its own click.
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void vacationAndDisabledMenusFollowTheRules() throws Exception {
        HomeActivity home = openHome(Session.BRUNO);
        // Opening home for Bruno shows a dialog titled Férias straight away.
        assertEquals("Férias", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ListView list = home.findViewById(R.id.fragmentHome_list);
        List<String> keys = new ArrayList<>();
        // Entries are looked up by key rather than position, since the list depends on the user's
        // menu.
        for (int i = 0; i < list.getAdapter().getCount(); i++) keys.add(((HomeMenuItemVO) list.getAdapter().getItem(i)).getKey());
        assertFalse(list.getAdapter().isEnabled(keys.indexOf("GENTE_ATENDE")));
        assertFalse(list.getAdapter().isEnabled(keys.indexOf("CENTRAL_VENDAS")));
        int indico = keys.indexOf("EU_INDICO");
        // EU_INDICO shows its badge even though tapping it is refused.
        assertEquals(View.VISIBLE, list.getAdapter().getView(indico, null, list).findViewById(R.id.lstItemMain_badge).getVisibility());
        // Tapping EU_INDICO shows the vacation dialog again and leaves home in place.
        list.performItemClick(null, indico, 0);
        Wait.until(() -> false, 100);
        assertEquals(home.getString(R.string.dialog_vacation_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(content(home) instanceof HomeFragment);

        ListView drawer = home.findViewById(R.id.menu_itens_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) rows.add(((HomeMenuItemVO) drawer.getAdapter().getItem(i)).getTitle());
        // For Bruno the drawer lists home followed by exactly these titles, in this order.
        assertEquals(List.of(home.getString(R.string.txt_home), "Eu Tô de Olho", "Busca Colaborador", "Serviços", "Calendário",
                "Ofertas", "BI Informa", "Fique por Dentro", "Clube de Descontos"), rows);
        // Picking Calendário in the drawer opens the calendar fragment in the main container.
        drawer.performItemClick(null, rows.indexOf("Calendário"), 0);
        Wait.until(() -> content(home) instanceof CalendarFragment, 2000);
        assertTrue(content(home) instanceof CalendarFragment);
    }
}
