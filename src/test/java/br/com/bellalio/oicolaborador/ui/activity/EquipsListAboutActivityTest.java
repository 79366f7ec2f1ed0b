/*
 * Checks that the external-plant section of home shows a toolbar item opening
 * EquipsListAboutActivity. It then checks that the activity's list is filled with four equipment
 * entries and that a row image is fetched from the stub backend, which is started and stopped
 * around each test.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EquipsListAboutActivityTest {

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
    public void toolbarMenuOpensTheEquipmentManual() throws Exception {
        // Session.logIn returns the intent that home is built with, so home starts with a
        // logged-in session.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.PLANTA_EXTERNA);
        home.changeFragment(item);
        // Idling lets the fragment change commit before the menu is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        home.invalidateOptionsMenu();
        // Without the invalidate and idle, the options menu would still reflect the section shown
        // before, and the about item might be hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.menu_about_equips).isVisible());
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_about_equips));

        EquipsListAboutActivity manual = Robolectric.buildActivity(EquipsListAboutActivity.class,
                Wait.startedActivity(EquipsListAboutActivity.class, 5_000)).setup().get();
        ListView list = manual.findViewById(R.id.equips_about_list);
        assertEquals(4, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate row 1 on its own, without laying out the
        // list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Poste", ((TextView) row.findViewById(R.id.list_item_new_equip_about_name)).getText().toString());
        assertEquals("Poste que sustenta cabos aéreos de telecomunicações.",
                ((TextView) row.findViewById(R.id.list_item_new_equip_about_description)).getText().toString());
        // Images load asynchronously, so the only proof of the fetch is the backend log, polled
        // for up to 10 s.
        assertTrue(Wait.until(() -> backend.requestLog().contains("GET /images/equip-poste-1.png 200"), 10_000));
    }
}
