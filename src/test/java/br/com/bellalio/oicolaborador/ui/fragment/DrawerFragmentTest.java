/*
 * Checks the navigation drawer of HomeActivity after a login against a stub backend: logout, the
 * list of other apps with its store link, and where the drawer menus live after the activity is
 * recreated. openHome builds the home screen and then pauses for 300 ms.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.http.ServiceSession;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.login.sms.LoginSMSActivity;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.vo.AppMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        // The condition never holds, so this call only returns after its 300 ms timeout, and its
        // result is ignored.
        Wait.until(() -> false, 300);
        return home;
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() throws Exception {
        HomeActivity home = openHome();
        // Logout must start the SMS login, finish home, clear the service session's access token
        // and leave the stored msisdn preference empty.
        home.findViewById(R.id.drawer_logout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginSMSActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(ServiceSession.INSTANCE.getAccessToken());
        assertEquals("", PreferencesSafeUtils.getStringPreference(home, R.string.pref_msisdn, null));

        // Opening the login screen from the logout intent must start no further activity, and the
        // log must hold a single home request for the whole test, so login does not load home
        // again.
        Robolectric.buildActivity(LoginSMSActivity.class, next).setup();
        Wait.until(() -> false, 500);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, backend.requestLog().stream().filter(r -> r.startsWith("GET /1/home")).count());
    }

    @Test
    public void theDrawerListsTheOtherAppsAndOpensTheStore() throws Exception {
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_app_list).getVisibility());
        ListView apps = home.findViewById(R.id.menu_apps_list);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Minha Conta", ((AppMenuItemVO) apps.getAdapter().getItem(0)).getName());
        home.findViewById(R.id.section_header).performClick();
        // Rows are laid out only after the header click expands the list, so the child count is
        // awaited rather than read at once.
        assertTrue("the expanded list draws its rows", Wait.until(() -> apps.getChildCount() == 2, 2_000));
        // A non-null icon drawable shows that the row's image was loaded.
        assertNotNull(((ImageView) apps.getChildAt(0).findViewById(R.id.app_list_icon)).getDrawable());

        // Clicking position 1 (the second app) with a null view is enough to reach the list's
        // listener, which must start a VIEW intent on the store URI.
        apps.performItemClick(null, 1, 0);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.tvplay", store.getDataString());
    }

    @Test
    public void aRecreatedHomeKeepsTheDrawerMenusInsideTheDrawer() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup();
        Wait.until(() -> false, 300);
        // recreate() destroys the activity and rebuilds it from saved state. The check then
        // requires that no MenuItensFragment or AppItensFragment is among home's top-level
        // fragments, while the apps list still shows two entries.
        controller.recreate();
        HomeActivity home = controller.get();
        Wait.until(() -> false, 300);
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof MenuItensFragment || f instanceof AppItensFragment));
        assertEquals(2, ((ListView) home.findViewById(R.id.menu_apps_list)).getAdapter().getCount());
    }
}
