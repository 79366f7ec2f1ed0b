/*
 * Exercises the new-ticket form, which setUp opens from the list's new-request button. Tests fill
 * fields by id through the custom input layout, send with a fixed pause, and read outcomes from
 * dialogs, field errors, the backend's request log and the reloaded list. They cover filling from
 * a saved favourite, required-field and format rules, the document that saving a favourite
 * requires, input masks with the document check on focus loss, a malformed e-mail, and starting a
 * fresh request after a sent one.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.form;

import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.dialog;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.field;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.home;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.press;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.showList;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ISolveFormFragmentTest {

    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = home(backend, Session.ANA);
        // The form is reached from the list, so the list must be loaded first.
        showList(home, 7);
        home.findViewById(R.id.fab_new_i_solve).performClick();
        Wait.until(() -> false, 200);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(int id, String text) {
        // Text goes through the layout's setText, so masked fields format it as it is set.
        field(home, id).setText(text);
    }

    private void send() throws InterruptedException {
        home.findViewById(R.id.btn_solve_send).performClick();
        Wait.until(() -> false, 200);
    }

    /**
     * Fills every field a send needs except the document, with the given e-mail, and selects entry
     * 1 of the solve_spnrState spinner.
     */
    private void fill(String email) {
        ((Spinner) home.findViewById(R.id.solve_spnrState)).setSelection(1);
        type(R.id.solve_edt_sac_protocol, "2025070100011");
        type(R.id.solve_edt_name, "Joana Prado");
        type(R.id.solve_edt_email, email);
        type(R.id.solve_edt_contact, "21987650001");
        type(R.id.solve_edt_phone_problem, "21987650002");
        type(R.id.solve_edt_obs, "Sem sinal.");
    }

    private String error(int id) {
        // Returns the error text, or null when none is set, so tests can assert its absence with
        // assertNull.
        CharSequence e = field(home, id).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void createsATicketFilledFromAFavourite() throws Exception {
        home.findViewById(R.id.btn_solve_favorites).performClick();
        // Polls up to 10 s for a dialog whose layout holds the favourites container.
        assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.container_favorites) != null, 10_000));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) picker.findViewById(R.id.container_favorites)).getChildAt(1).performClick();
        // After child 1 is chosen, confirming copies that favourite's name, document and contact
        // into the form, which the next lines check in masked form.
        press(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Padaria Estrela Ltda", field(home, R.id.solve_edt_name).getText());
        assertEquals("11.222.333/0001-81", field(home, R.id.solve_edt_cpf).getText());
        assertEquals("(21)25550101", field(home, R.id.solve_edt_contact).getText());

        ((Spinner) home.findViewById(R.id.solve_spnrState)).setSelection(2);
        // Fields a favourite does not fill are typed by hand.
        type(R.id.solve_edt_sac_protocol, "2025070100009");
        type(R.id.solve_edt_phone_problem, "2125550101");
        type(R.id.solve_edt_obs, "Linha muda desde ontem.");
        send();
        // The success message contains the new protocol prefix, and the dialog is confirmed.
        press(dialog("registrada com o protocolo ER"), AlertDialog.BUTTON_POSITIVE);

        assertEquals("Padaria Estrela Ltda", ticket(showList(home, 8), 0).name);
        // The new ticket is first of eight, and entry 2 of the spinner gave it type key FIXO.
        assertEquals("FIXO", ticket(showList(home, 8), 0).type.key);
    }

    @Test
    public void requiredFieldsBlockSendingAndSaveAsFavouriteNeedsTheDocument() throws Exception {
        send();
        // An empty form is stopped by the required-fields dialog.
        dialog("Preencha todos os campos obrigatórios (*)");

        ((Spinner) home.findViewById(R.id.solve_spnrState)).setSelection(1);
        type(R.id.solve_edt_sac_protocol, "2025070100010");
        // A one-letter name passes the required check but fails the length rule.
        type(R.id.solve_edt_name, "J");
        type(R.id.solve_edt_email, "joana@example.com");
        type(R.id.solve_edt_contact, "21987650001");
        type(R.id.solve_edt_phone_problem, "21987650002");
        type(R.id.solve_edt_obs, "Sem sinal.");
        send();
        dialog("Verifique os campos em vermelho");
        assertEquals("Nome deve ter mais que 2 caracteres", error(R.id.solve_edt_name));

        type(R.id.solve_edt_name, "Joana Prado");
        // A twelve-digit protocol, one digit short of the thirteen used elsewhere, is rejected.
        type(R.id.solve_edt_sac_protocol, "202507010001");
        send();
        assertEquals("Protocolo SAC é inválido", error(R.id.solve_edt_sac_protocol));

        type(R.id.solve_edt_sac_protocol, "2025070100010");
        ((CheckBox) home.findViewById(R.id.solve_save_favorite)).setChecked(true);
        // With save-as-favourite checked, the empty document becomes required, and no POST
        // /4/iSolve reaches the backend.
        send();
        assertEquals("Documento é de preenchimento obrigatório", error(R.id.solve_edt_cpf));
        assertTrue(backend.requestLog().stream().noneMatch(r -> r.startsWith("POST /4/iSolve")));

        type(R.id.solve_edt_cpf, "39053344705");
        send();
        dialog("registrada com o protocolo ER");
        // The earlier name error is cleared once the send succeeds.
        assertNull(error(R.id.solve_edt_name));
        // Reads favourites straight through Service.getApi(); the list then holds three entries.
        assertEquals(3, Service.getApi().getFavorites("1001234").execute().body().size());
    }

    @Test
    public void masksFormatPhonesAndDocumentsAndLeavingTheDocumentChecksItsDigits() throws Exception {
        // The contact mask wraps the first two digits in parentheses, e.g. 21987654321 shows as
        // (21)987654321, while getUnmaskedText returns the bare digits.
        type(R.id.solve_edt_contact, "21987654321");
        assertEquals("(21)987654321", field(home, R.id.solve_edt_contact).getText());
        assertEquals("21987654321", field(home, R.id.solve_edt_contact).getUnmaskedText());
        CustomFontTextInputLayout document = field(home, R.id.solve_edt_cpf);
        type(R.id.solve_edt_cpf, "52998224724");
        // Eleven digits take the dotted document mask.
        assertEquals("529.982.247-24", document.getText());
        // Calling the focus listener with false runs the document check as leaving the field
        // would: the value ending in 24 gets an error and the one ending in 25 does not.
        document.getEditText().getOnFocusChangeListener().onFocusChange(document.getEditText(), false);
        assertEquals("Verifique o Documento inserido", error(R.id.solve_edt_cpf));
        type(R.id.solve_edt_cpf, "52998224725");
        document.getEditText().getOnFocusChangeListener().onFocusChange(document.getEditText(), false);
        assertNull(error(R.id.solve_edt_cpf));

        ((Spinner) home.findViewById(R.id.solve_documentType_spnrState)).setSelection(2);
        // Selecting document type entry 2 clears the field within 200 ms, and fourteen digits then
        // take the slash mask.
        Wait.until(() -> false, 200);
        assertEquals("", document.getText());
        type(R.id.solve_edt_cpf, "11222333000181");
        assertEquals("11.222.333/0001-81", document.getText());
    }

    @Test
    public void aMalformedEmailBlocksSending() throws Exception {
        // Everything is valid except an e-mail with nothing after the at sign.
        fill("joana@");
        send();
        dialog("Verifique os campos em vermelho");
        assertEquals("Verifique o e-mail inserido", error(R.id.solve_edt_email));
        // The rejected form sends no ticket POST to the backend.
        assertTrue(backend.requestLog().stream().noneMatch(r -> r.startsWith("POST /4/iSolve")));
    }

    @Test
    public void newRequestAfterASentOneGivesAnEmptyFormThatCanBeSent() throws Exception {
        fill("joana@example.com");
        send();
        // The negative button on the success dialog starts a new request: the form is empty and
        // the send button is enabled.
        press(dialog("registrada com o protocolo ER"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", field(home, R.id.solve_edt_name).getText());
        assertTrue(home.findViewById(R.id.btn_solve_send).isEnabled());
    }
}
