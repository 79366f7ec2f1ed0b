/*
 * Tests RoutesAdapter under Robolectric by building rows for routes parsed from JSON with Gson,
 * clicking schedule cells and reading back both the confirmation dialog and the alarm it
 * schedules. The first test works out each expected reminder from the wall clock, so both of its
 * times are set relative to now and the test holds at any hour. The second test checks that a row
 * passed back in as convertView is fully rebound for another route.
 */
package br.com.bellalio.oicolaborador.adapter.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.RouteVO;

@RunWith(RobolectricTestRunner.class)
public class RoutesAdapterTest {

    /** The reminder is 10 minutes before the departure; once that moment has passed, it is tomorrow's. */
    @Test
    public void reminderIsTenMinutesBeforeAndMovesToTomorrowOncePassed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // In 30 minutes: reminder today. In 5 minutes: its reminder time is already gone.
        String later = now.plusMinutes(30).format(hhmm), soon = now.plusMinutes(5).format(hhmm);
        // Schedule order sets the cell order: grid child 0 is the later time and child 1 the
        // sooner one, and the loop below depends on that pairing.
        RouteVO route = new Gson().fromJson("{\"schedules\":[\"" + later + "\",\"" + soon + "\"],\"way\":\"\","
                + "\"from\":{\"id\":1,\"place\":\"A\"},\"to\":{\"id\":2,\"place\":\"B\"}}", RouteVO.class);
        RoutesAdapter adapter = new RoutesAdapter(activity, new RouteVO[]{route});
        // A null convertView makes the adapter inflate a fresh row, and the schedule cells are
        // read from the grid inside it.
        ViewGroup times = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.grid_schedule);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        for (int i = 0; i < 2; i++) {
            String time = i == 0 ? later : soon;
            // Example: at 10:00, "10:30" gives a reminder at 10:20, still ahead, so it stays
            // today. "10:05" gives 09:55, already gone, so it moves to 09:55 tomorrow. If now+30
            // crosses midnight, the time parsed for today lies in the past and also lands on
            // tomorrow.
            LocalDateTime reminder = LocalDate.now().atTime(LocalTime.parse(time)).minusMinutes(10);
            // This reads a fresh now() rather than the truncated one, so the comparison is against
            // the current instant.
            boolean today = reminder.isAfter(LocalDateTime.now());
            if (!today) reminder = reminder.plusDays(1);

            times.getChildAt(i).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            String expected = today
                    ? activity.getString(R.string.txt_vans_dialog_confirm_message_today, "A → B", time)
                    : activity.getString(R.string.txt_vans_dialog_confirm_message_tomorrow, "A → B", time,
                    reminder.format(DateTimeFormatter.ofPattern("dd/MM")));
            assertEquals(expected, shadowOf(confirm).getMessage().toString());
            // Confirming is what schedules the alarm. Idling the main looper lets posted work run
            // before the alarm manager is read.
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            long expectedAt = reminder.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // Both sides are divided by 60 000 to whole minutes, so the few seconds between the
            // test's clock read and the adapter's do not fail the check.
            assertEquals(expectedAt / 60_000, alarms.getNextScheduledAlarm().triggerAtTime / 60_000);
        }
    }

    /** A row scrolled out and reused for another route shows that route's times and no stale extra information. */
    @Test
    public void aReusedRowShowsOnlyTheNewRoutesTimesAndExtraInformation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        // This route has three times and extra information, so reusing its row for the next route
        // must drop two cells and hide the extra text.
        RouteVO first = gson.fromJson("{\"schedules\":[\"07:00\",\"07:30\",\"08:00\"],\"extraInformation\":\"Só dias úteis\","
                + "\"from\":{\"id\":1,\"place\":\"A\"},\"to\":{\"id\":2,\"place\":\"B\"}}", RouteVO.class);
        RouteVO second = gson.fromJson("{\"schedules\":[\"18:10\"],"
                + "\"from\":{\"id\":3,\"place\":\"C\"},\"to\":{\"id\":4,\"place\":\"D\"}}", RouteVO.class);
        RoutesAdapter adapter = new RoutesAdapter(activity, new RouteVO[]{first, second});
        ViewGroup parent = new FrameLayout(activity);
        // The inner call builds the row for position 0. Passing it as convertView for position 1
        // makes the adapter rebind that same view instead of inflating a new one.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);

        ViewGroup times = row.findViewById(R.id.grid_schedule);
        // A count of one shows the old cells were removed, not just overwritten in place.
        assertEquals(1, times.getChildCount());
        assertEquals("18:10", ((TextView) times.getChildAt(0).findViewById(R.id.grdItemRoute_schedule)).getText().toString());
        // The second route's JSON has no extraInformation, so a view still visible here would be
        // left over from the first route.
        assertEquals(View.GONE, row.findViewById(R.id.lstExtra_info).getVisibility());
    }
}
