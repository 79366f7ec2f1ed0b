/*
 * Exercises the favourites screen in Robolectric, started from the same intent that home's toolbar
 * item launches, against a fresh stub backend. setUp opens home for Ana, calls showList and
 * captures that intent. Each open call builds a new favourites activity from it and waits until
 * its list has the given count. The main test adds a favourite with field validation, hands the
 * result back to home to fill its form, then edits and deletes an entry, reopening the screen each
 * time to see the backend's list. A last test checks that back closes the screen when it was built
 * with no intent.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite;

import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.dialog;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.field;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.home;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.press;
import static br.com.bellalio.oicolaborador.ui.mvp.isolve.ISolveScreens.showList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.vo.FavoriteVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSectionActivityTest {

    private Backend backend;
    private HomeActivity home;
    private Intent favorites;

    @Before
    public void setUp() throws Exception {
        // Spinner.setSelection selects on the next layout, as on a device, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        backend = Session.startBackend();
        home = home(backend, Session.ANA);
        showList(home, 7);
        shadowOf(home).clickMenuItem(R.id.menu_favorites);
        // The favourites item starts the screen for a result, so the intent is taken from the
        // started-for-result queue; every open call reuses it.
        favorites = shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @After
    public void tearDown() {
        // Clearing the property keeps it from leaking into other test classes that run in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        backend.stop();
    }

    /** The favourites screen as the toolbar item opens it, once its list holds that many. */
    private ListView open(int count) throws InterruptedException {
        FavoriteSectionActivity activity = Robolectric.buildActivity(FavoriteSectionActivity.class, favorites).setup().get();
        ListView list = activity.findViewById(R.id.fragmentFavorites_list);
        // The adapter can be set before the backend answers, so both the null check and the count
        // are needed.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10_000));
        return list;
    }

    private static FavoriteVO item(ListView list, int position) {
        return (FavoriteVO) list.getAdapter().getItem(position);
    }

    private static void blur(CustomFontTextInputLayout field) {
        // Calls the focus listener directly with hasFocus false, which runs the field's validation
        // just as leaving the field would.
        field.getEditText().getOnFocusChangeListener().onFocusChange(field.getEditText(), false);
    }

    @Test
    public void addsEditsAndDeletesFavourites() throws Exception {
        ListView list = open(2);
        FavoriteSectionActivity activity = (FavoriteSectionActivity) list.getContext();
        activity.findViewById(R.id.btn_new_favorite).performClick();
        // Pause so the detail form is shown before its fields are looked up.
        Wait.until(() -> false, 200);
        CustomFontTextInputLayout name = activity.findViewById(R.id.favorite_detail_name);
        CustomFontTextInputLayout document = activity.findViewById(R.id.favorite_detail_cpf);
        name.setText("M");
        ((CustomFontTextInputLayout) activity.findViewById(R.id.favorite_detail_phone)).setText("21987654444");
        // This document number fails validation; the one entered later differs only in its last
        // digit and passes.
        document.setText("39053344704");
        blur(document);
        assertEquals("Preencha corretamente o seu documento.", document.getError().toString());
        CustomFontTextInputLayout email = activity.findViewById(R.id.favorite_detail_email);
        email.setText("marcos@");
        blur(email);
        assertEquals("O e-mail informado não é válido.", email.getError().toString());
        // An empty e-mail clears the error, so the field is optional.
        email.setText("");
        blur(email);
        assertNull(email.getError());
        // Saving while the form is still invalid is refused with a general dialog.
        activity.findViewById(R.id.btn_save).performClick();
        press(dialog("Preencha os campos corretamente."), AlertDialog.BUTTON_POSITIVE);
        name.setText("Marcos Lima");
        document.setText("39053344705");
        // The document error is already cleared right after the new text is set, before any blur.
        assertNull(document.getError());
        activity.findViewById(R.id.btn_save).performClick();
        press(dialog("Favorito cadastrado com sucesso."), AlertDialog.BUTTON_POSITIVE);

        // Hands the favourites screen's result back to home, as the system would when that screen
        // finishes.
        shadowOf(home).receiveResult(favorites, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Wait.until(() -> false, 200);
        assertEquals("Marcos Lima", field(home, R.id.solve_edt_name).getText());
        // Home fills its form with the new favourite, and shows the document formatted with dots
        // and a dash.
        assertEquals("390.533.447-05", field(home, R.id.solve_edt_cpf).getText());

        // The backend now lists three favourites; the entry at position 1 is opened for editing.
        list = open(3);
        activity = (FavoriteSectionActivity) list.getContext();
        list.performItemClick(null, 1, 1);
        Wait.until(() -> false, 200);
        ((CustomFontTextInputLayout) activity.findViewById(R.id.favorite_detail_email)).setText("marcos@example.com");
        activity.findViewById(R.id.btn_save).performClick();
        // Dismisses the success dialog with the negative button, and the list still reloads with
        // the new e-mail.
        press(dialog("Favorito atualizado com sucesso."), AlertDialog.BUTTON_NEGATIVE);
        ListView shown = list;
        assertTrue(Wait.until(() -> "marcos@example.com".equals(item(shown, 1).email), 10_000));

        list = open(3);
        activity = (FavoriteSectionActivity) list.getContext();
        list.performItemClick(null, 1, 1);
        Wait.until(() -> false, 200);
        // Deleting asks for confirmation first and then reports success, so two dialogs are
        // pressed in turn.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite_detail_delete);
        press(dialog("Tem certeza que deseja excluir este favorito?"), AlertDialog.BUTTON_POSITIVE);
        press(dialog("Favorito excluído com sucesso."), AlertDialog.BUTTON_POSITIVE);
        ListView left = list;
        // After the delete the list is back to two entries, and position 1 now holds a different
        // favourite.
        assertTrue(Wait.until(() -> left.getAdapter().getCount() == 2, 10_000));
        assertEquals("Padaria Estrela Ltda", item(left, 1).name);
    }

    @Test
    public void backOnTheScreenOpenedWithoutAListClosesIt() {
        // Built with no intent, so the screen has no list to return from.
        FavoriteSectionActivity activity = Robolectric.buildActivity(FavoriteSectionActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
