/*
 * Covers the discount club's tab lists (highlights, recent offers that load page by page, and
 * nearby offers) and its filter, with a stub backend per test. It also exposes helpers that other
 * tests reuse. openClub grants location, fixes the device in central Rio, opens the club for Ana
 * and advances the main looper so the tabs load. tab finds a tab's RecyclerView by its fragment's
 * type argument, and titles binds each row to read the offer titles. Filters are set in the filter
 * screen and applied, and the tests then wait on each tab's titles. clubToClose and the
 * session-error test cover replies that arrive after the activity is destroyed.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.ServiceErrorAsException;
import br.com.bellalio.oicolaborador.ui.mvp.bi.BiPainelFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.list.DiscountClubListFragment.Type;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DiscountClubMainFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Ana (RJ) in central Rio with the location permission: opens the club and lets the tabs start. */
    public static HomeActivity openClub(Backend backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a last known GPS fix are set before the club opens, so the
        // geolocation tab can read them from the first moment.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-22.9068);
        here.setLongitude(-43.1729);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = BiPainelFragmentTest.open(backend, Session.ANA, HomeMenuItemVO.HomeOption.CLUBE_DE_DESCONTOS);
        // Advances two seconds of fake time so the work the tabs posted gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /**
     * Returns null when no list fragment of that type has a view yet, which is why callers poll
     * through Wait.until. Fragments without a view are skipped first, since requireView would
     * throw for them.
     */
    public static RecyclerView tab(HomeActivity home, Type type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscountClubListFragment && f.getView() != null
                    && f.requireArguments().getSerializable(DiscountClubListFragment.ARG_TYPE) == type) {
                return f.requireView().findViewById(R.id.discount_club_list_rcv_offers);
            }
        }
        return null;
    }

    /** Titles of the offers shown in the tab, without Paginate's loading row. */
    public static List<String> titles(HomeActivity home, Type type) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = tab(home, type);
        // A missing tab yields an empty list rather than an exception, so a wait on the size just
        // keeps polling.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            int viewType = list.getAdapter().getItemViewType(i);
            // Rows of this view type are skipped before binding, so the size counts offers only:
            // ten offers plus that row still give 10.
            if (viewType == Integer.MAX_VALUE - 50) continue;
            // Each row is created and bound fresh rather than read from the screen, so rows
            // outside the visible area are counted too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, viewType);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.item_discount_club_txt_offer_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Opens the filter from the toolbar and waits for exactly four category checkboxes, because
     * the tests pick categories by position.
     */
    private static ViewGroup openFilter(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_filter);
        assertTrue(Wait.until(() -> home.findViewById(R.id.discount_club_filter_layout_categories) != null
                && ((ViewGroup) home.findViewById(R.id.discount_club_filter_layout_categories)).getChildCount() == 4, 10_000));
        return home.findViewById(R.id.discount_club_filter_layout_categories);
    }

    private static void apply(HomeActivity home) {
        home.findViewById(R.id.discount_club_filter_btn_apply).performClick();
        // Two seconds of fake time let every tab reload with the new filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tabsShowHighlightsRecentPagedAndNearbyOffers() throws Exception {
        HomeActivity home = openClub(backend);
        // The nearby tab fills with eight offers, and its first two come in the opposite order to
        // the highlights.
        assertTrue(Wait.until(() -> titles(home, Type.GEOLOCATION).size() == 8, 10_000));
        assertEquals(Arrays.asList("Matrícula grátis", "20% de desconto no almoço"), titles(home, Type.GEOLOCATION).subList(0, 2));
        assertEquals(Arrays.asList("20% de desconto no almoço", "Matrícula grátis"), titles(home, Type.HIGHLIGHTS));
        // The recent tab's first page holds ten offers.
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).size() == 10, 10_000));

        RecyclerView recent = tab(home, Type.RECENT);
        // Scrolling to the last row and one pixel further reaches the end of the list, which makes
        // the tab ask for the next page; that page adds one offer, for eleven.
        recent.scrollToPosition(9);
        recent.scrollBy(0, 1);
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).size() == 11, 10_000));
        // The new page is appended: the first offer keeps index 0 and the added one lands at index
        // 10.
        assertEquals("Café da manhã com 10%", titles(home, Type.RECENT).get(0));
        assertEquals("Matrícula grátis", titles(home, Type.RECENT).get(10));
    }

    @Test
    public void theFilterChoiceReachesEveryList() throws Exception {
        HomeActivity home = openClub(backend);
        // Waits for the first page so the filter is applied to lists that are already loaded.
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).size() >= 10, 10_000));
        ViewGroup categories = openFilter(home);
        ((CheckBox) categories.getChildAt(2)).setChecked(true);
        ((EditText) home.findViewById(R.id.discount_club_filter_edt_keywords)).setText("medicamento");
        apply(home);
        // Category 2 plus the keyword leave a single offer, and the same choice must reach both
        // the recent and the nearby tab.
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).equals(Arrays.asList("10% em medicamentos")), 10_000));
        assertTrue(Wait.until(() -> titles(home, Type.GEOLOCATION).equals(Arrays.asList("10% em medicamentos")), 10_000));

        categories = openFilter(home);
        // Reopening the filter shows the last applied choice, with both the category and the
        // keyword kept.
        assertTrue(((CheckBox) categories.getChildAt(2)).isChecked());
        EditText keywords = home.findViewById(R.id.discount_club_filter_edt_keywords);
        assertEquals("medicamento", keywords.getText().toString());
        ((CheckBox) categories.getChildAt(2)).setChecked(false);
        ((CheckBox) categories.getChildAt(1)).setChecked(true);
        keywords.setText("");
        Spinner uf = home.findViewById(R.id.discount_club_filter_spn_uf);
        // Selects SP by its position in the adapter rather than by a fixed index.
        uf.setSelection(((ArrayAdapter<String>) uf.getAdapter()).getPosition("SP"));
        apply(home);
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).equals(Arrays.asList("Aula experimental grátis", "30% em cursos de inglês")), 10_000));
        // The state is part of the request path, so the log shows the call made for SP.
        assertTrue(backend.requestLog().contains("POST /1/discount-club/SP/offer/promotions 200"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        HomeActivity home = openClub(backend);
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).size() == 10, 10_000));
        RecyclerView recent = tab(home, Type.RECENT);
        // With the backend unreachable, the next-page request fails; the one-second pause lets
        // that failure be handled.
        backend.setReachable(false);
        recent.scrollToPosition(9);
        recent.scrollBy(0, 1);
        Wait.until(() -> false, 1_000);
        // Scrolling one pixel up and back down returns to the end of the list, so the tab asks for
        // the page again, and this time it succeeds.
        backend.setReachable(true);
        recent.scrollBy(0, -1);
        recent.scrollBy(0, 1);
        assertTrue(Wait.until(() -> titles(home, Type.RECENT).size() == 11, 10_000));
        assertEquals("Matrícula grátis", titles(home, Type.RECENT).get(10));
    }

    /** Ana's club, in an activity the test can end, before its tabs ask for their offers. */
    public static ActivityController<HomeActivity> clubToClose(Backend backend) throws Exception {
        // setup() runs the activity's lifecycle up to resumed, using the logged-in intent for Ana.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CLUBE_DE_DESCONTOS);
        // Switches to the club by calling changeFragment directly instead of going through the
        // home list.
        controller.get().changeFragment(item);
        Wait.until(() -> false, 100);
        return controller;
    }

    @Test
    public void aSessionErrorArrivingAfterTheAppIsClosedIsLeftAlone() throws Exception {
        ActivityController<HomeActivity> club = clubToClose(backend);
        // Keeps the last list fragment whose type is RECENT.
        Fragment recent = null;
        for (Fragment f : club.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscountClubListFragment && f.requireArguments().getSerializable(DiscountClubListFragment.ARG_TYPE) == Type.RECENT) recent = f;
        }
        // The fragment is torn down with the activity before its callback ever runs.
        club.destroy();
        // The reply to its request, a session error, comes only now.
        Constructor<?> reply = Class.forName(DiscountClubListFragment.class.getName() + "$RetrieveOffersCallback")
                .getDeclaredConstructor(DiscountClubListFragment.class);
        // The callback's constructor takes the enclosing fragment, so the class is an inner class;
        // access is opened because it is private. A 401 is then passed to onFailure, and the test
        // passes as long as handling it on the destroyed fragment does not throw.
        reply.setAccessible(true);
        ((DefaultCallback<?>) reply.newInstance(recent)).onFailure(new ServiceErrorAsException(401, null));
    }
}
