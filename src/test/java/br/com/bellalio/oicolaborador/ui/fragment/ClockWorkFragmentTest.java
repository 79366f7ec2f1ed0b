package br.com.bellalio.oicolaborador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.datasource.ClockInDataSource;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClockWorkFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void clockIn(HomeActivity home) {
        home.findViewById(R.id.clock_layout_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void clockInShowsServerTimeAndSendsQueuedMarks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9);
        fix.setLongitude(-43.17);
        fix.setTime(System.currentTimeMillis());
        System.out.println("XX now " + new java.util.Date() + " gps " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        shadowOf(lm).simulateLocation(fix);

        Intent intent = Session.logIn(backend, Session.ANA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CONTROLE_FREQUENCIA);
        home.changeFragment(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        backend.setReachable(false);
        clockIn(home);
        TextView last = home.findViewById(R.id.clock_work_last_date);
        Wait.until(() -> last.getText().length() > 0, 10_000);
        ClockInDataSource db = new ClockInDataSource(app);
        db.open();
        System.out.println("XX offline last " + last.getText() + " rows " + db.getAllClockIns("1001234").size());

        backend.setReachable(true);
        clockIn(home);
        Wait.until(() -> backend.requestLog().stream().filter(l -> l.startsWith("POST /1/iclockin")).count() == 2, 10_000);
        Wait.until(() -> false, 500);
        System.out.println("XX online last " + last.getText() + " rows " + db.getAllClockIns("1001234").size());
        System.out.println("XX " + backend.requestLog());
    }
}
