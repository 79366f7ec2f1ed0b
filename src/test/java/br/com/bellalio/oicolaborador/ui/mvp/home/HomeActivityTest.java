package br.com.bellalio.oicolaborador.ui.mvp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    @Test
    public void homeShowsTheEmployeeAndTheirMenus() throws Exception {
        Intent intent = Session.logIn(backend, Session.ANA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Wait.until(() -> false, 300);
        assertTrue(((TextView) home.findViewById(R.id.home_text_name)).getText().toString().contains("Ana"));
        ListView menus = home.findViewById(R.id.fragmentHome_list);
        assertEquals(13, menus.getAdapter().getCount());
    }
}
