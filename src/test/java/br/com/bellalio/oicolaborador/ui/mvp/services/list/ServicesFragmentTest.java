/*
 * Tests the services list inside the home activity; setUp opens the list from the menu and keeps
 * it in the services field. Tapping an item either starts a detail activity whose pager holds a
 * web page per tab, or swaps the home frame to the van routes fragment, depending on the position.
 * The tests check the page URLs and that the backend serves them. They also check how the web
 * client answers a bad certificate and a map link, and the full van reminder path from choosing an
 * origin to the alarm posting a notification.
 */
package br.com.bellalio.oicolaborador.ui.mvp.services.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.broadcast.AlarmVanReceiver;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.services.detail.ServiceDetailActivity;
import br.com.bellalio.oicolaborador.ui.mvp.services.route.RouteFragment;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServicesFragmentTest {

    private Backend backend;
    private HomeActivity home;
    /**
     * This field holds the list from the fragment opened in setUp; tapService builds rows and
     * reads positions from it.
     */
    private ListView services;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.SERVICOS);
        home.changeFragment(item);
        // setUp fails here if the services fragment does not appear within 2 seconds, so no test
        // runs without the list.
        assertTrue(Wait.until(() -> current() instanceof ServicesFragment, 2_000));
        services = current().getView().findViewById(R.id.fragmentServices_list);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void tapService(int position) {
        // The row is built from the adapter and passed with the position as both position and id,
        // which the list's item click listener receives.
        services.performItemClick(services.getAdapter().getView(position, null, services), position, position);
    }

    /**
     * The page is downloaded with HttpURLConnection outside the WebView to prove that the backend
     * serves the loaded URL. The assertion message is the URL, so a failure names the page that
     * answered with something other than 200.
     */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // readAllBytes reads the whole body, which is decoded as UTF-8 so that accented page
            // text compares correctly.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the item's ServiceDetailActivity and returns its pager with every page created. */
    private ViewPager openPages(int position) {
        tapService(position);
        // The detail screen is a separate activity, so its intent is taken from the home
        // activity's queue and built by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), intent.getComponent().getClassName());
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail.findViewById(R.id.serviceDetailPager);
    }

    private String loadedUrl(ViewPager pager, int page) {
        // This asks the adapter for the page's fragment and reads the URL its WebView last loaded.
        // The fragment's view must already exist, which the looper run in openPages provides.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return shadowOf((WebView) f.getView().findViewById(R.id.serviceDetailWebView)).getLastLoadedUrl();
    }

    @Test
    public void addressAndChannelItemsOpenTheirPagesFromTheBackend() throws Exception {
        // Position 2 is the channels item: two pages, an internal one and an external one.
        ViewPager channels = openPages(2);
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(home.getString(R.string.lbl_service_canais_atendimentos_externo), channels.getAdapter().getPageTitle(1));
        // With two pages the title strip is visible; the one-page addresses pager below hides it.
        assertEquals(View.VISIBLE, channels.findViewById(R.id.pager_title_strip).getVisibility());
        assertEquals(home.getString(R.string.url_service_canais_atendimentos_interno), loadedUrl(channels, 0));
        assertEquals(home.getString(R.string.url_service_canais_atendimentos_externo), loadedUrl(channels, 1));
        // Each page URL is fetched directly and must contain text expected on that page.
        assertTrue(fetch(loadedUrl(channels, 0)).contains("Canais de atendimento internos"));
        assertTrue(fetch(loadedUrl(channels, 1)).contains("Ouvidoria"));

        ViewPager addresses = openPages(1);
        assertEquals(1, addresses.getAdapter().getCount());
        assertEquals(View.GONE, addresses.findViewById(R.id.pager_title_strip).getVisibility());
        assertEquals(home.getString(R.string.url_service_interno_enderecos), loadedUrl(addresses, 0));
        assertTrue(fetch(loadedUrl(addresses, 0)).contains("Rua do Lavradio"));
    }

    @Test
    public void servicePagesRefuseABadCertificateAndKeepMapPlaceLinks() throws Exception {
        ViewPager addresses = openPages(1);
        WebView web = ((Fragment) addresses.getAdapter().instantiateItem(addresses, 0)).getView().findViewById(R.id.serviceDetailWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> answers = new ArrayList<>();
        // No SslError is passed, only a handler that records whether proceed or cancel is called.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        // The client shows a dialog about the error, and pressing its positive button must still
        // cancel: proceed is never recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("cancel"), answers);

        // Returning false leaves the map place link to load inside the WebView instead of being
        // handed to another app.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.google.com/maps/place/Rua+do+Lavradio,+71"));
    }

    @Test
    public void vanRoutesOfTheChosenOriginScheduleAReminder() throws Exception {
        // Position 0 is the van routes item, which swaps the home frame to RouteFragment instead
        // of starting an activity.
        tapService(0);
        assertTrue(Wait.until(() -> current() instanceof RouteFragment, 2_000));
        View routes = current().getView();
        Spinner origin = routes.findViewById(R.id.spnr_route_origin);
        // Origins load from the backend, and the spinner must hold 4 entries, with the first named
        // origin at position 1.
        assertTrue(Wait.until(() -> origin.getAdapter() != null && origin.getAdapter().getCount() == 4, 10_000));
        assertEquals("Sede Centro", origin.getItemAtPosition(1).toString());
        assertEquals("Os horários das vans podem mudar em feriados e pontos facultativos.",
                ((TextView) routes.findViewById(R.id.fragmentRoutes_alert_txt)).getText().toString());

        // Selecting origin 1 requests its routes. The wait ends only when the list has one row and
        // the log shows GET /1/vans/1.
        origin.setSelection(1, false);
        ListView list = routes.findViewById(R.id.fragmentRoutes_list);
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 1
                && backend.requestLog().contains("GET /1/vans/1 200"), 10_000));
        assertEquals("Ponto de partida das vans Sede Centro:\nRua do Lavradio, 71 - Centro",
                ((TextView) routes.findViewById(R.id.route_origin_info)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sede Centro → Barra da Tijuca (via Linha Amarela)",
                ((TextView) row.findViewById(R.id.lstItemRoute_route)).getText().toString());
        // Tapping the row's header expands it and shows the schedule grid.
        row.findViewById(R.id.container_expandable).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
        ViewGroup times = row.findViewById(R.id.grid_schedule);
        assertEquals("07:10", ((TextView) times.getChildAt(0).findViewById(R.id.grdItemRoute_schedule)).getText().toString());

        // Tapping a time asks to confirm a reminder. Confirming schedules the alarm, and idling
        // the looper lets that finish before the alarms are read.
        times.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The trigger time is compared in minutes since midnight: 7 * 60 = 420 is 07:00, ten
        // minutes before the 07:10 departure, which matches the 10 minutes in the notification
        // text.
        assertEquals(7 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // 24 * 3600_000L is 86,400,000 ms, computed as a long. The alarm must fall no later than a
        // day ahead and no more than 1000 ms in the past.
        assertTrue(ahead > -1000 && ahead <= 24 * 3600_000L);

        // fireAlarm sends the alarm's PendingIntent, and idling the looper lets the receiver run
        // and post its notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sua van Sede Centro → Barra da Tijuca (via Linha Amarela) sai em 10 minutos.",
                n.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent targets AlarmVanReceiver explicitly by component.
        assertEquals(AlarmVanReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
