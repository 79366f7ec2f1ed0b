/*
 * Robolectric tests of the holiday calendar. Each test starts from Ana's home switched to the
 * calendar, after waiting until the six legend entries are shown. The tests read which drawable
 * marks a date, switch months and regions, round-trip the calendar data through a Parcel, and feed
 * the fragment hand-written replies. The marker helper looks dates up in the Caldroid background
 * map, and chooseRegion drives the region picker dialog.
 */
package br.com.bellalio.oicolaborador.ui.mvp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Calendar;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.SafeCaldroidFragment;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.calendar.CalendarVO;
import hirondelle.date4j.DateTime;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /** Next year's dates: never today, whose own marker would cover a holiday. */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private Backend backend;
    private HomeActivity home;
    private CalendarFragment calendar;
    private SafeCaldroidFragment caldroid;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CALENDARIO);
        home.changeFragment(item);
        // A one-element array lets the wait lambda store the legend container it finds, since
        // lambdas can only capture effectively final locals.
        ViewGroup[] legends = new ViewGroup[1];
        assertTrue(Wait.until(() -> home.findViewById(R.id.lnt_calendar_legend_items) != null
                && (legends[0] = home.findViewById(R.id.lnt_calendar_legend_items)).getChildCount() == 6, 10_000));
        calendar = (CalendarFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        caldroid = (SafeCaldroidFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout_calendar);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Integer marker(int month, int day) {
        // date4j months are one-based here, unlike java.util.Calendar. Keys are midnight of YEAR,
        // so marker(9, 7) reads 7 September of next year.
        Drawable d = caldroid.getBackgroundForDateTimeMap().get(new DateTime(YEAR, month, day, 0, 0, 0, 0));
        // Returns the resource id of the drawable marking that date, or null when the date is
        // unmarked.
        return d == null ? null : shadowOf(d).getCreatedFromResId();
    }

    private TextView region() {
        return calendar.getView().findViewById(R.id.txt_calendar_select_region);
    }

    private void chooseRegion(String uf) {
        region().performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The region is found by its label among the picker's items, so the label must be listed
        // there.
        int index = Arrays.asList(picker.getItems()).indexOf(uf);
        picker.clickOnItem(index);
        // Idling the main looper runs the UI updates posted by the click, so the markers are
        // redrawn before the caller reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarMarksHolidaysAndFollowsTheMonthChosenAndToday() throws Exception {
        TextView firstLegend = ((ViewGroup) home.findViewById(R.id.lnt_calendar_legend_items)).getChildAt(0)
                .findViewById(R.id.calendar_legend_item_text);
        assertEquals("Feriado nacional", firstLegend.getText().toString());
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_nacional, marker(9, 7));
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_matriz, marker(12, 24));
        // Ana works in RJ: her region is chosen, so its holidays are marked.
        assertEquals("RJ", region().getText().toString());
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_estado, marker(4, 23));

        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Picks the month six months away from the current one, e.g. current April gives month 3
        // and other 9 (October). The dialog item index is zero-based while caldroid.getMonth is
        // one-based, hence the check against other + 1 = 10.
        int other = (month + 6) % 12;
        caldroid.getMonthTitleTextView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(other);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(other + 1, caldroid.getMonth());

        // The "today" action view brings the calendar back to the current month.
        home.getHomeMenu().findItem(R.id.menu_calendar_today).getActionView().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(month + 1, caldroid.getMonth());
    }

    @Test
    public void onlyTheChosenRegionsHolidaysAreMarked() throws Exception {
        chooseRegion("SP");
        assertEquals("SP", region().getText().toString());
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_municipio, marker(1, 25));
        // The string is the assertion's failure message; the check itself is that RJ's 20 January
        // is no longer marked once SP is chosen.
        assertNull("RJ's holiday stays marked", marker(1, 20));
        // National holidays stay marked whichever region is chosen.
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_nacional, marker(4, 21));

        chooseRegion("MG");
        // Tiradentes and MG's own holiday fall on one day.
        assertEquals((Integer) R.drawable.bkg_calendar_item_simultaneos, marker(4, 21));
        // Switching from SP to MG drops SP's 25 January marker.
        assertNull(marker(1, 25));

        calendar.getView().findViewById(R.id.btn_calendar_clear_selection).performClick();
        // Clearing the selection restores the placeholder label.
        assertEquals(calendar.getString(R.string.lbl_calendar_selecionar_regiao), region().getText().toString());
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_nacional, marker(4, 21));
        // With no region chosen, 8 December is unmarked, while national days such as 25 December
        // stay marked.
        assertNull(marker(12, 8));
        assertEquals((Integer) R.drawable.bkg_calendar_item_feriado_nacional, marker(12, 25));
    }

    @Test
    public void theCalendarWithItsLegendsAndHolidaysGoesThroughAParcel() throws Exception {
        // execute() makes the calendar call synchronously against the backend, so the test holds
        // the reply directly.
        CalendarVO vo = Service.getApi().getCalendar().execute().body();
        Parcel parcel = Parcel.obtain();
        // writeSerializable only succeeds if CalendarVO and every object it reaches are
        // Serializable.
        parcel.writeSerializable(vo);
        // Rewinding to position 0 is needed so the read starts where the write began.
        parcel.setDataPosition(0);
        CalendarVO copy = (CalendarVO) parcel.readSerializable();
        assertEquals("Feriado nacional", copy.legends.items.get(0).text);
        assertEquals(vo.calendarContent.items.size(), copy.calendarContent.items.size());
    }

    /** Hands the calendar reply (JSON, single quotes for double) to the fragment as its load does. */
    @SuppressWarnings("unchecked")
    private static void deliver(CalendarFragment fragment, String json) throws Exception {
        // CalendarCallback is a non-static inner class, so its constructor takes the owning
        // CalendarFragment. It is reached through reflection and made accessible.
        Constructor<?> callback = Class.forName(CalendarFragment.class.getName() + "$CalendarCallback")
                .getDeclaredConstructor(CalendarFragment.class);
        callback.setAccessible(true);
        ((DefaultCallback<CalendarVO>) callback.newInstance(fragment))
                .onSuccess(Service.getGson().fromJson(json.replace('\'', '"'), CalendarVO.class));
    }

    @Test
    public void calendarDataWithoutRegionsOrWithIncompleteEntriesStillShows() throws Exception {
        // With the backend unreachable, the new fragment's own load does not overwrite the replies
        // delivered by hand.
        backend.setReachable(false);
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.CALENDARIO);
        home.changeFragment(item);
        // Waits until the frame holds a new fragment instance rather than the one from setUp.
        assertTrue(Wait.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) != calendar, 2_000));
        calendar = (CalendarFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The string stops inside the year's calendar entry, after its global events. Each
        // delivery appends the rest: "}]}}" closes the entry, the calendario array, calendarios
        // and the root object.
        String legends = "{'legendas':{'legenda':[{'chave':'NACIONAL','texto':'Feriado nacional','cor':'#E74C3C'},"
                + "{'chave':'ANIVERSARIO','texto':'Aniversário da empresa','cor':'#1ABC9C'}]},'calendarios':{'calendario':[{'ano':" + YEAR
                + ",'global':{'eventos':{'evento':[{'dia':3,'mes':3,'legenda':'ANIVERSARIO','conteudo':'Aniversário da empresa'}]}}";
        // A legend of its own and no regions at all.
        deliver(calendar, legends + "}]}}");
        assertEquals(calendar.getString(R.string.lbl_calendar_selecionar_regiao), region().getText().toString());
        // A region item without its code and RJ, Ana's, without events.
        deliver(calendar, legends + ",'regionais':{'regional':[{'uf':''},{'uf':'RJ','eventos':{}}]}}]}}");
        // Ana's region RJ is chosen even though its entry carries no events.
        assertEquals("RJ", region().getText().toString());
        region().performClick();
        // The picker offers exactly two items for this reply, which includes an item with an empty
        // code.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }
}
