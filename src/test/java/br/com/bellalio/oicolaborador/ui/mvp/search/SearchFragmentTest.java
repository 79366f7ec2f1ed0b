/*
 * Exercises the colleague search inside the home activity. Each test opens the search fragment
 * through the menu, fills fields, and then waits for the home frame to swap to the result list and
 * then to the detail fragment. current() reads whichever fragment fills the frame, so every step
 * waits on its type. The tests cover the empty-form and no-result dialogs, matching that ignores
 * accents and case with the matched part highlighted, and the system intents the detail screen
 * hands off for SMS, call, email and a new contact.
 */
package br.com.bellalio.oicolaborador.ui.mvp.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.searchresult.SearchResultFragment;
import br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail.SearchResultDetailFragment;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private Backend backend;
    /**
     * Built before each test, logged in as Ana; every helper acts on this activity's fragment
     * frame.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The method can be called again mid-test to go back to the search form; it returns the root
     * view of whichever fragment is in the frame afterwards.
     */
    private View openSearch() throws InterruptedException {
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.BUSCA_COLAB);
        home.changeFragment(item);
        // The method waits up to 2 seconds for the frame to hold the search fragment before taking
        // its view.
        Wait.until(() -> current() instanceof SearchFragment, 2_000);
        return current().getView();
    }

    private Fragment current() {
        // The home activity shows each screen as a fragment in frame_container, so this returns
        // the fragment showing now, or null if there is none.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void type(View form, int id, String text) {
        ((CustomFontTextInputLayout) form.findViewById(id)).setText(text);
    }

    private static String lastDialogMessage() {
        // Each call reads only the newest AlertDialog, so an earlier dialog that is still open
        // does not affect the check.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Searches the form as filled and returns the result list. */
    private ListView results(View form) throws InterruptedException {
        // The search goes to the backend, so this waits up to 10 seconds for the frame to swap to
        // the result fragment.
        form.findViewById(R.id.fragSearch_btnSearch).performClick();
        assertTrue(Wait.until(() -> current() instanceof SearchResultFragment, 10_000));
        return current().getView().findViewById(R.id.fragSearchResult_list);
    }

    private static TextView rowText(ListView list, int position, int id) {
        // This builds a fresh row from the adapter, so it does not depend on the list having been
        // laid out.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private View openDetail(ListView list) throws InterruptedException {
        // Robolectric reports no focused view unless told; on a device the list holds the focus it requests.
        shadowOf(home).setCurrentFocus(list);
        // With the built row, position 0 and id 0, this fires the list's item click listener as a
        // tap on the first result would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Wait.until(() -> current() instanceof SearchResultDetailFragment, 5_000));
        return current().getView();
    }

    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        // This drains the shadow's queue of started intents and returns them in order, leaving the
        // queue empty.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) started.add(i);
        return started;
    }

    @Test
    public void searchListsTheMatchesAndOpensOneWithPhoto() throws Exception {
        View form = openSearch();
        form.findViewById(R.id.fragSearch_btnSearch).performClick();
        assertEquals("Preencha um ou mais campos para realizar a busca.", lastDialogMessage());

        type(form, R.id.fragSearch_txtName, "JOÃO");
        ListView list = results(form);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("João Conceição", rowText(list, 0, R.id.lstItemSearch_title).getText().toString());

        View detail = openDetail(list);
        assertEquals("João Conceição", ((TextView) detail.findViewById(R.id.fragSearchResultDetails_tvName)).getText().toString());
        assertTrue(Wait.until(() -> backend.requestLog().contains("GET /1/employee/1002002/picture 200"), 10_000));

        form = openSearch();
        type(form, R.id.fragSearch_txtKeyword, "astronauta");
        form.findViewById(R.id.fragSearch_btnSearch).performClick();
        assertTrue(Wait.until(() -> "Nenhum resultado encontrado.".equals(lastDialogMessage()), 10_000));
    }

    @Test
    public void detailHandsCallSmsMailAndContactToTheSystem() throws Exception {
        View form = openSearch();
        type(form, R.id.fragSearch_txtName, "joao");
        View detail = openDetail(results(form));
        // The return value is dropped to empty the queue, so each later get(0) is the intent
        // started by the action just taken.
        startedActivities();

        // The first action warns; ticking "don't show again" keeps the next ones silent.
        detail.findViewById(R.id.fragSearchResultDetails_ivSms).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) warning.findViewById(R.id.comp_dialog_checkbox)).setChecked(true);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the dialog click before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Scheme and scheme-specific part are joined to compare the whole target, here "sms:" plus
        // the colleague's formatted number.
        assertEquals("sms:(21) 99876-1002", sms.getData().getScheme() + ":" + sms.getData().getSchemeSpecificPart());

        detail.findViewById(R.id.fragSearchResultDetails_ivCall).performClick();
        // Without CALL_PHONE, the tap first requests the permission, and Robolectric records that
        // request as an activity started with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", startedActivities().get(0).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission request gets no automatic answer, so the test grants it on the
        // application and delivers the result to the home activity by hand; only after that does
        // the call intent appear.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = startedActivities().get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("(21) 99876-1002", call.getData().getSchemeSpecificPart());

        detail.findViewById(R.id.fragSearchResultDetails_ivEmail).performClick();
        // Email goes through a chooser, so the ACTION_SENDTO intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = startedActivities().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("joao.conceicao@example.com", mail.getData().getSchemeSpecificPart());

        detail.findViewById(R.id.fragSearchResultDetails_ivAddContact).performClick();
        Intent contact = startedActivities().get(0);
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("João Conceição", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("(21) 99876-1002", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("joao.conceicao@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void termsAreFoldedAndHighlighted() throws Exception {
        View form = openSearch();
        type(form, R.id.fragSearch_txtName, "ANA");
        type(form, R.id.fragSearch_txtArea, "tecnologia");
        Spinner workplace = form.findViewById(R.id.fragSearch_spWorkplace);
        // The first workplace entry has an empty label. RJ is found by its text, so the test does
        // not depend on where it sits in the list.
        assertEquals("", workplace.getItemAtPosition(0).toString());
        for (int i = 0; i < workplace.getCount(); i++) {
            // animate false makes the selection take effect at once.
            if (workplace.getItemAtPosition(i).toString().equals("RJ")) workplace.setSelection(i, false);
        }
        ListView list = results(form);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = rowText(list, 0, R.id.lstItemSearch_title);
        assertEquals("ANA Paula Souza", name.getText().toString());
        // Exactly one ForegroundColorSpan is expected, covering characters 0 to 3 of "ANA Paula
        // Souza", which is the typed "ANA".
        ForegroundColorSpan[] spans = ((Spanned) name.getText()).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) name.getText()).getSpanStart(spans[0]));
        assertEquals(3, ((Spanned) name.getText()).getSpanEnd(spans[0]));
        // The description joins workplace and area as "RJ - " plus the area, with the matched
        // "tecnologia" shown as TECNOLOGIA.
        assertEquals("RJ - TECNOLOGIA da Informação", rowText(list, 0, R.id.lstItemSearch_desc).getText().toString());

        // Accents and case are folded both ways: typed without them, stored with them.
        form = openSearch();
        type(form, R.id.fragSearch_txtKeyword, "MARCIA araujo");
        list = results(form);
        // Only the first row's title is checked here, not the number of rows.
        assertEquals("Márcia Araújo", rowText(list, 0, R.id.lstItemSearch_title).getText().toString());
    }
}
