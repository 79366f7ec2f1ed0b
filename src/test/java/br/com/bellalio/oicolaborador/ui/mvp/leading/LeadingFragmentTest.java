/*
 * Drives the leading form inside HomeActivity against a backend started for each test. openForm
 * switches HomeActivity to the LEADING option and clicks a customer-type button. fill and type
 * enter values into focused fields. send ticks products on the second screen and waits for the
 * result dialog. setUp logs in as Session.ANA and tearDown stops the backend, so every test starts
 * with its own backend and request log. frame has to run after UI changes so that posted work has
 * happened before views or spinners are read.
 */
package br.com.bellalio.oicolaborador.ui.mvp.leading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LeadingFragmentTest {

    /**
     * Reassigned in every setUp. Its request log is how the tests tell which HTTP calls the form
     * made.
     */
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        Intent intent = Session.logIn(backend, Session.ANA);
        // setup() takes the activity through create, start and resume with the login intent, so
        // the home screen is live before any form is opened.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Lets the views lay out (and delayed work run). */
    private static void frame() {
        // Advances the main looper clock by 100 ms, so anything delayed longer than that is still
        // pending after a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void openForm(int type) {
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.LEADING);
        // changeFragment shows the leading screen. The id passed in is then clicked on it, e.g.
        // the retail or business type button.
        home.changeFragment(item);
        frame();
        home.findViewById(type).performClick();
        frame();
    }

    private CustomFontTextInputLayout type(int id, String text) {
        CustomFontTextInputLayout field = home.findViewById(id);
        EditText edit = field.getEditText();
        // Focus is given both to the field and to the shadow activity before setText, so the text
        // arrives as if the user typed it. The returned layout lets callers read the error the
        // form set.
        edit.requestFocus();
        shadowOf(home).setCurrentFocus(edit);
        edit.setText(text);
        return field;
    }

    private void fill(int docField, String doc) {
        type(R.id.fragLeading_txtName, "Maria Silva");
        type(docField, doc);
        type(R.id.fragLeading_txtPhone, "21988887777");
        type(R.id.fragLeading_txtEmail, "maria@example.com");
        Spinner states = home.findViewById(R.id.fragLeading_spnrState);
        // Starts at index 1, so entry 0 is never chosen. The assertion after the frame fails if no
        // entry matched.
        for (int i = 1; i < states.getCount(); i++) {
            if ("Rio de Janeiro".equals(String.valueOf(states.getItemAtPosition(i)))) states.setSelection(i);
        }
        // The frame lets selection callbacks run before the state is read back and before the city
        // spinner is used.
        frame();
        assertEquals("Rio de Janeiro", states.getSelectedItem().toString());
        Spinner cities = home.findViewById(R.id.fragLeading_spnrCity);
        // Position 1 is the first city after entry 0, which the state loop above also skips.
        cities.setSelection(1);
        frame();
        type(R.id.fragLeading_txtInfo, "Prefere contato à tarde");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private AlertDialog send(int products) throws InterruptedException {
        // Each row comes straight from the adapter with a null convertView, so the click works
        // even for rows the ListView has not laid out.
        ListView list = home.findViewById(R.id.lead_listProducts);
        for (int i = 0; i < products; i++) {
            list.getAdapter().getView(i, null, list).performClick();
        }
        home.findViewById(R.id.fragLeading2_btnSend).performClick();
        // A one-slot array lets the lambda pass the matched dialog out. The ProgressDialog check
        // skips the loading dialog, which is itself an AlertDialog, so only the result dialog is
        // accepted.
        AlertDialog[] shown = new AlertDialog[1];
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && (shown[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing(), 10_000);
        // If the wait runs out, this may be null or a dialog that is not showing.
        return shown[0];
    }

    @Test
    public void retailAndBusinessLeadsAreSent() throws Exception {
        // Retail flow: the product screen must list four products before two are ticked and the
        // lead is sent.
        openForm(R.id.fragLeadingTypeVarejo);
        fill(R.id.fragLeading_txtCPF, "52998224725");
        home.findViewById(R.id.fragLeading_btnNext).performClick();
        assertTrue(Wait.until(() -> home.findViewById(R.id.lead_listProducts) != null, 10_000));
        assertEquals(4, ((ListView) home.findViewById(R.id.lead_listProducts)).getAdapter().getCount());
        AlertDialog success = send(2);
        assertTrue(message(success).startsWith("Indicação registrada com o protocolo EI"));
        // The success dialog is closed before the business form is opened in the same activity.
        success.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        openForm(R.id.fragLeadingTypeEmpresarial);
        fill(R.id.fragLeading_txtCNPJ, "11222333000181");
        home.findViewById(R.id.fragLeading_btnNext).performClick();
        frame();
        assertEquals(4, ((ListView) home.findViewById(R.id.lead_listProducts)).getAdapter().getCount());
        assertTrue(message(send(1)).startsWith("Indicação registrada com o protocolo EI"));
        // containsAll ignores order and repeats, so this only proves each of the three calls
        // happened at least once across both flows.
        assertTrue(backend.requestLog().containsAll(java.util.List.of(
                "GET /1/leading-product-retail 200", "POST /1/leading-product-retail 200", "POST /1/leading 200")));
    }

    @Test
    public void formChecksBlockNextAndNoProductBlocksSending() throws Exception {
        openForm(R.id.fragLeadingTypeVarejo);
        // Each field reports its own error as soon as text is typed, before Next is pressed.
        assertEquals("Preencha no mínimo 2 caracteres no campo nome de contato/empresa.",
                String.valueOf(type(R.id.fragLeading_txtName, "A").getError()));
        assertEquals("Informe o telefone incluindo o DDD, sem o dígito 0.",
                String.valueOf(type(R.id.fragLeading_txtPhone, "02133334444").getError()));
        assertEquals("O e-mail informado não é válido.", String.valueOf(type(R.id.fragLeading_txtEmail, "maria@").getError()));
        // Next with invalid fields shows one dialog that lists every problem and stays on the
        // form, so the product list view does not exist.
        home.findViewById(R.id.fragLeading_btnNext).performClick();
        frame();
        String errors = message((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(errors, errors.contains("Informe o nome do contato*") && errors.contains("Informe o telefone")
                && errors.contains("Email inválido"));
        assertNull(home.findViewById(R.id.lead_listProducts));

        // Valid values clear the inline errors. Sending with no product ticked must then be
        // refused without any lead POST in the log.
        assertNull(type(R.id.fragLeading_txtName, "Al").getError());
        assertNull(type(R.id.fragLeading_txtPhone, "2133334444").getError());
        assertNull(type(R.id.fragLeading_txtEmail, "al@example.com.br").getError());
        home.findViewById(R.id.fragLeading_btnNext).performClick();
        assertTrue(Wait.until(() -> home.findViewById(R.id.lead_listProducts) != null, 10_000));
        assertEquals("É necessário marcar pelo menos um produto de interesse.", message(send(0)));
        assertTrue(backend.requestLog().stream().noneMatch(l -> l.startsWith("POST /1/leading")));
    }

    @Test
    public void editedFieldsAreCheckedAgainAndAnInvalidCpfBlocksNext() throws Exception {
        openForm(R.id.fragLeadingTypeVarejo);
        // The name is first valid and then cut to one character, so an edited field is checked
        // again and not only on first entry.
        type(R.id.fragLeading_txtName, "Maria");
        assertEquals("Preencha no mínimo 2 caracteres no campo nome de contato/empresa.",
                String.valueOf(type(R.id.fragLeading_txtName, "M").getError()));
        type(R.id.fragLeading_txtPhone, "2133334444");
        assertEquals("O telefone informado não é válido.", String.valueOf(type(R.id.fragLeading_txtPhone, "2133").getError()));
        // Differs from the CPF accepted in retailAndBusinessLeadsAreSent only in its last digit,
        // and must be rejected.
        assertEquals("O CPF informado não é válido.", String.valueOf(type(R.id.fragLeading_txtCPF, "52998224724").getError()));
        type(R.id.fragLeading_txtEmail, "maria@example.com");
        home.findViewById(R.id.fragLeading_btnNext).performClick();
        frame();
        String errors = message((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(errors, errors.contains("Informe o nome") && errors.contains("Informe o telefone") && errors.contains("CPF inválido"));
    }
}
