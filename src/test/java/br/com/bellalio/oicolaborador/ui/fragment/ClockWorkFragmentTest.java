/*
 * Exercises the clock-in screen inside HomeActivity against a stub backend and the local
 * ClockInDataSource queue of marks. open() logs in, switches home to the clock option, advances
 * the main looper three seconds and opens the test's own handle on the queue, and clockIn() taps
 * the mark button and confirms its dialog. Marks made while the backend is unreachable must land
 * in the queue. A later successful mark, a connectivity broadcast or a direct resend must drain
 * the queue, and posted() counts the posts that succeeded in the backend's request log.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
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

import java.text.ParseException;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.datasource.ClockInDataSource;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.utils.ClockInUtils;
import br.com.bellalio.oicolaborador.vo.CoordinatesVO;
import br.com.bellalio.oicolaborador.vo.EmployeeClockInVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClockWorkFragmentTest {

    /** Ana's registerId, under which her marks are queued. */
    private static final String ANA_ID = "1001234";

    private Backend backend;
    private Application app;
    private HomeActivity home;
    /**
     * Opened either in open() or directly in the resend test, so queued() fails unless one of them
     * ran first.
     */
    private ClockInDataSource queue;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens "Eu Aponto" and waits out its GPS pause. */
    private void open() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CONTROLE_FREQUENCIA);
        home.changeFragment(item);
        // Idling for 3 s runs every task posted within that span, delayed ones included, without
        // real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        queue = new ClockInDataSource(app);
        queue.open();
    }

    private void clockIn() {
        home.findViewById(R.id.clock_layout_mark).performClick();
        // Runs the click's posted work so that getLatestDialog returns the confirmation dialog and
        // not a stale one or none.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private List<EmployeeClockInVO> queued() {
        // Wraps the checked ParseException as an AssertionError so that queued() can be called
        // inside the lambdas passed to Wait.until.
        try {
            return queue.getAllClockIns(ANA_ID);
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    private long posted() {
        // Only exact log lines for a mark POST answered with 200 are counted, so a request with
        // any other status adds nothing.
        return backend.requestLog().stream().filter(l -> l.equals("POST /1/iclockin/oiws 200")).count();
    }

    @Test
    public void clockInShowsServerTimeAndSendsQueuedMarks() throws Exception {
        // A granted permission and a simulated GPS fix give the screen a real position before it
        // opens, and the queued mark later carries its latitude as the string "-22.9".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9);
        fix.setLongitude(-43.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        open();
        TextView last = home.findViewById(R.id.clock_work_last_date);

        // With the server unreachable the first mark must be queued, yet the last-mark label still
        // gets a value, which the wait checks.
        backend.setReachable(false);
        clockIn();
        assertTrue(Wait.until(() -> last.getText().length() > 0, 10_000));
        List<EmployeeClockInVO> queued = queued();
        assertEquals(1, queued.size());
        assertEquals("-22.9", queued.get(0).getCoordinates().getLatitude());

        // With the server back, posted() reaching 2 means that the new mark and the queued one
        // were both sent and the queue emptied.
        backend.setReachable(true);
        clockIn();
        assertTrue(Wait.until(() -> posted() == 2 && queued().isEmpty(), 10_000));
        // The label must follow the pattern dd/MM/yyyy | HH:mm.
        assertTrue(last.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\| \\d\\d:\\d\\d"));
    }

    @Test
    public void markWithoutServerIsQueuedAndSentWhenTheNetworkReturns() throws Exception {
        open();
        backend.setReachable(false);
        clockIn();
        assertTrue(Wait.until(() -> !queued().isEmpty(), 10_000));
        EmployeeClockInVO mark = queued().get(0);
        assertFalse(mark.isOnlineClockIn());
        // Without a simulated fix, the queued mark is flagged as not online and holds "360" in
        // both coordinate fields.
        assertEquals("360", mark.getCoordinates().getLatitude());
        assertEquals("360", mark.getCoordinates().getLongitude());

        backend.setReachable(true);
        // No new mark is made here; the connectivity broadcast alone must trigger the resend, so
        // exactly one post is expected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Wait.until(() -> posted() == 1 && queued().isEmpty(), 10_000));
    }

    @Test
    public void aMarkQueuedWhileTheQueueIsResentStaysQueued() throws Exception {
        // Only a stored login is needed, because the resend is called directly through
        // ClockInUtils and no screen is built.
        Session.storeLogin(backend, Session.ANA);
        queue = new ClockInDataSource(app);
        queue.open();
        EmployeeClockInVO mark = new EmployeeClockInVO();
        mark.setUserId(ANA_ID);
        mark.setClockInTime(new Date());
        mark.setCoordinates(new CoordinatesVO("360", "360"));
        queue.createClockIn(mark);

        new ClockInUtils(app, queue).resendClockInsFromDb(ANA_ID, Session.ANA);
        queue.createClockIn(mark); // the next mark fails to send while the resend is in flight
        // The wait passes once one post went out and fewer than two marks remain. The next
        // assertion then requires exactly one mark to stay, so the resend must remove only the
        // mark it posted.
        assertTrue(Wait.until(() -> posted() == 1 && queued().size() < 2, 10_000));
        assertEquals(1, queued().size());
    }

    @Test
    public void marksAnsweredAfterTheScreenIsLeftAreQueuedAndResent() throws Exception {
        open();
        backend.setReachable(false);
        clockIn();
        // Leaving the fragment and flushing its transaction removes the screen before the
        // unreachable post fails, and the mark must still end up queued.
        home.changeFragment(null);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Wait.until(() -> queued().size() == 1, 10_000));

        backend.setReachable(true);
        // open() builds a new home activity and reopens the queue, and this fresh mark plus the
        // one left from the first visit account for the two expected posts.
        open();
        clockIn();
        home.changeFragment(null);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Wait.until(() -> posted() == 2 && queued().isEmpty(), 10_000));
    }
}
