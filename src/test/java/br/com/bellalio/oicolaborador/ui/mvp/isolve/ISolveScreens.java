/*
 * Shared steps for the iSolve tests: log in and build the home activity, switch it to the
 * EU_RESOLVO list and wait for a given ticket count, read or tap rows, fetch input fields, and
 * find and press dialogs. Steps that start background work either let a fixed short time pass or
 * poll until a condition holds, so each caller gets the screen already in the state it asked for.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import stub.backend.Backend;

/** Test helper: the iSolve screens as the employee reaches them, and the dialogs they show. */
public final class ISolveScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ISolveScreens() {
    }

    public static HomeActivity home(Backend backend, String msisdn) throws InterruptedException {
        // The activity is fully set up for the given msisdn against the given backend before it is
        // returned.
        return Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, msisdn)).setup().get();
    }

    /** Opens EU_RESOLVO as the home list and the drawer do, and waits for that many tickets. */
    public static ListView showList(HomeActivity home, int tickets) throws InterruptedException {
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.EU_RESOLVO);
        home.changeFragment(item);
        // The list view exists only once the fragment change has run, so this waits up to 2 s for
        // it before the lookup.
        Wait.until(() -> home.findViewById(R.id.fragmentISolve_list) != null, 2_000);
        ListView list = home.findViewById(R.id.fragmentISolve_list);
        // Polls up to 10 s until the adapter is set and holds exactly the given count; for
        // example, after a test creates one ticket on top of seven, it asks for 8. A mismatch
        // fails the assertion.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == tickets, 10_000));
        return list;
    }

    public static ISolveVO ticket(ListView list, int position) {
        // Adapter items are ISolveVO, with position 0 at the top row.
        return (ISolveVO) list.getAdapter().getItem(position);
    }

    public static void open(ListView list, int position) throws InterruptedException {
        // The click goes through the list's item click listener with a null view and an id equal
        // to the position; the 200 ms pause lets the detail screen come up.
        list.performItemClick(null, position, position);
        Wait.until(() -> false, 200);
    }

    public static CustomFontTextInputLayout field(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    /** The newest showing dialog other than a progress dialog, once its text contains part. */
    public static AlertDialog dialog(String part) throws InterruptedException {
        // One-element array so the lambda can record the match, since captured locals must be
        // effectively final.
        AlertDialog[] found = new AlertDialog[1];
        Wait.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence text = d == null ? null : shadowOf(d).getMessage();
            // Only a showing, non-progress dialog whose message contains the given part counts.
            // The latest dialog is rechecked on every poll, so a progress dialog shown first is
            // passed over until the awaited one appears.
            if (d != null && d.isShowing() && !(d instanceof ProgressDialog) && text != null && text.toString().contains(part)) {
                found[0] = d;
            }
            // Once found, the match is kept even if a later poll sees another dialog.
            return found[0] != null;
        }, 10_000);
        // The latest dialog is fetched again only for the failure message, which quotes its text
        // to show what appeared instead.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog with: " + part + "; last: " + (last == null ? null : shadowOf(last).getMessage()), found[0]);
        return found[0];
    }

    public static void press(AlertDialog dialog, int which) throws InterruptedException {
        // The which argument is an AlertDialog button constant such as BUTTON_POSITIVE; the 200 ms
        // pause after the click lets its work run.
        dialog.getButton(which).performClick();
        Wait.until(() -> false, 200);
    }
}
