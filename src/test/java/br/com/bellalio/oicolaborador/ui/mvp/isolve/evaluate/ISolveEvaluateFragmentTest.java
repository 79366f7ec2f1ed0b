/*
 * Drives evaluation of a finalized ticket, starting each test from its detail screen, opened from
 * list row FINALIZED after logging in against a freshly started backend. Confirming the ticket as
 * solved and sending closes its evaluation. Confirming it as not solved leads to a reopen form
 * whose first send creates a linked ticket and whose second is refused. An unreachable backend
 * yields the error dialog for both send buttons, and the observation field keeps its punctuation
 * across save and restore.
 */
package br.com.bellalio.oicolaborador.ui.mvp.isolve.evaluate;

import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.dialog;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.field;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.home;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.open;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.press;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.showList;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.floatlabelededittext.CustomFloatLabeledEditText;
import br.com.bellalio.oicolaborador.vo.ISolveVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ISolveEvaluateFragmentTest {

    /** ER2025000003: finalized, open to evaluation and to reopening. */
    private static final int FINALIZED = 4;

    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        home = home(backend, Session.ANA);
        open(showList(home, 7), FINALIZED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Clicks a view of the home screen by id, then lets 200 ms pass for the resulting screen
     * change or request.
     */
    private void click(int id) throws InterruptedException {
        home.findViewById(id).performClick();
        Wait.until(() -> false, 200);
    }

    @Test
    public void evaluatingAsSolvedClosesTheEvaluation() throws Exception {
        click(R.id.btn_i_solve_detail_confirm_ok);
        click(R.id.btn_i_solve_evaluate_positive);
        // The success dialog is matched by part of its text and confirmed.
        press(dialog("Ficamos felizes"), AlertDialog.BUTTON_POSITIVE);

        // Reloading the list shows the backend's state after the evaluation, still with seven
        // tickets.
        ListView list = showList(home, 7);
        ISolveVO evaluated = ticket(list, FINALIZED);
        assertTrue(evaluated.evaluated);
        // The same row is now marked evaluated and can no longer be evaluated.
        assertFalse(evaluated.canBeEvaluated);
        open(list, FINALIZED);
        // Reopening the ticket shows its status info and hides the evaluation buttons.
        assertEquals(View.VISIBLE, home.findViewById(R.id.i_solve_request_status_info_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.container_i_solve_detail_buttons).getVisibility());
    }

    @Test
    public void evaluatingAsNotSolvedReopensTheTicket() throws Exception {
        click(R.id.btn_i_solve_detail_confirm_nok);
        // After the not-solved choice, the positive button's label switches to the reopen wording.
        assertEquals("Sim, quero reabrir", ((Button) home.findViewById(R.id.btn_i_solve_evaluate_positive)).getText().toString());
        click(R.id.btn_i_solve_evaluate_positive);
        // Confirming this dialog leads to the reopen form.
        press(dialog("Vamos analisar o motivo"), AlertDialog.BUTTON_POSITIVE);

        Button reopen = home.findViewById(R.id.btn_solve_send);
        assertEquals("Reabrir", reopen.getText().toString());
        // The form is prefilled from the ticket, with the name field locked.
        assertFalse(field(home, R.id.solve_edt_name).getEditText().isEnabled());
        reopen.performClick();
        // The first reopen succeeds, and its dialog names the ticket it was opened from.
        dialog("aberta a partir de ER2025000003");
        // The button is disabled while the request runs, so the second tap waits until it is
        // enabled again.
        assertTrue(Wait.until(reopen::isEnabled, 2_000));
        reopen.performClick();
        // The backend refuses a second reopen of the same ticket.
        dialog("Esta solicitação não pode ser reaberta.");

        // The reopened ticket is first of eight; originId 3 links it to the original, and its
        // status key is REOPENED.
        ISolveVO created = ticket(showList(home, 8), 0);
        assertEquals(Integer.valueOf(3), created.originId);
        assertEquals("REOPENED", created.currentStatus.status.key);
    }

    @Test
    public void unreachableServerShowsTheErrorDialogForEitherSend() throws Exception {
        click(R.id.btn_i_solve_detail_confirm_nok);
        // From here on every request fails as if the server were down.
        backend.setReachable(false);
        click(R.id.btn_i_solve_evaluate_negative);
        // The error is dismissed first so the positive button on the same screen can be tried as
        // well.
        press(dialog("Não foi possível completar"), AlertDialog.BUTTON_POSITIVE);
        click(R.id.btn_i_solve_evaluate_positive);
        dialog("Não foi possível completar");
    }

    @Test
    public void theObservationKeepsItsPunctuationWhenTheScreenIsRestored() throws Exception {
        click(R.id.btn_i_solve_detail_confirm_ok);
        CustomFloatLabeledEditText observation = home.findViewById(R.id.i_solve_evaluate_observation);
        observation.setText("Ótimo, obrigado!");
        // The saved state is fed straight back into the same view, which tests its own save and
        // restore without rebuilding the activity; the accented, punctuated text must come back
        // unchanged.
        observation.onRestoreInstanceState(observation.onSaveInstanceState());
        assertEquals("Ótimo, obrigado!", observation.getText());
    }
}
