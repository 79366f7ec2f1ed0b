/*
 * Robolectric tests of the contact-us form, opened from the home menu of Ana's session. fill sets
 * type, title and message and taps send. showsSuccess and latest read the most recent dialog. The
 * backend's request log shows whether the POST was actually made, and SENT is the entry it records
 * on success.
 */
package br.com.bellalio.oicolaborador.ui.mvp.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private static final String SENT = "POST /1/contactUs 200";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ContactUsActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_contact_us);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The menu tap must start ContactUsActivity, and that same intent then builds the screen.
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
    }

    private static void fill(ContactUsActivity screen, int type, String title, String message) {
        ((Spinner) screen.findViewById(R.id.spn_type_messages)).setSelection(type);
        ((EditText) screen.findViewById(R.id.edt_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edt_message)).setText(message);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean showsSuccess() {
        // Success is recognised by a showing dialog titled "Mensagem enviada"; validation warnings
        // use another dialog.
        return latest() != null && latest().isShowing()
                && "Mensagem enviada".contentEquals(shadowOf(latest()).getTitle());
    }

    @Test
    public void aMessageOfAStoredTypeIsSentAndTheDialogClosesTheScreen() throws Exception {
        ContactUsActivity screen = open();
        Spinner types = screen.findViewById(R.id.spn_type_messages);
        // The type spinner holds five entries, and position 2 is "Sugestão".
        assertEquals(5, types.getAdapter().getCount());
        assertEquals("Sugestão", types.getAdapter().getItem(2).toString());

        fill(screen, 2, "App", "Poderia ter modo escuro.");
        assertTrue(Wait.until(ContactUsActivityTest::showsSuccess, 10_000));
        // The success message includes the protocol returned for the message.
        assertTrue(shadowOf(latest()).getMessage().toString().contains("protocolo FC"));
        assertTrue(backend.requestLog().contains(SENT));

        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the success dialog finishes the activity.
        assertTrue(Wait.until(screen::isFinishing, 1_000));
    }

    @Test
    public void aTypeAndAMessageAreRequiredButNotATitle() throws Exception {
        ContactUsActivity screen = open();
        String required = screen.getString(R.string.txt_contact_us_warn_message_all_fields_are_required);

        // Position 0 is not a message type, so the send is refused with the all-fields warning
        // even though title and message are filled.
        fill(screen, 0, "Título", "Mensagem sem tipo");
        assertEquals(required, shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // An empty message is refused the same way, even with a type chosen.
        fill(screen, 1, "Título", "");
        assertEquals(required, shadowOf(latest()).getMessage().toString());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this only pauses for 200 ms, leaving time for any wrongly
        // sent request to show up in the log.
        Wait.until(() -> false, 200);
        assertFalse(backend.requestLog().contains(SENT));

        // An empty title is accepted, and the message is sent.
        fill(screen, 1, "", "Sem título também vale.");
        assertTrue(Wait.until(ContactUsActivityTest::showsSuccess, 10_000));
        assertTrue(backend.requestLog().contains(SENT));
    }
}
