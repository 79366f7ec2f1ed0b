/*
 * Logs in against a stub backend, opens HomeActivity and, through its options menu, reaches the
 * about, FAQ and terms screens, checking the texts each one shows. open() clicks the menu item,
 * checks that the recorded intent targets the expected class and builds that screen from it,
 * because Robolectric records started activities without launching them.
 */
package br.com.bellalio.oicolaborador.ui.mvp.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.ui.activity.FaqActivity;
import br.com.bellalio.oicolaborador.ui.activity.TermsActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(HomeActivity home, int menuItem, Class<T> screen) {
        shadowOf(home).clickMenuItem(menuItem);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A wrong target fails here, before any screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aboutFaqAndTermsShowWhatLoginStored() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();

        AboutActivity about = open(home, R.id.menu_about, AboutActivity.class);
        assertEquals("Versão 2.19.0", ((TextView) about.findViewById(R.id.screenAbout_txtVersion)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.screenAbout_txtAbout)).getText().toString()
                .startsWith("O aplicativo do colaborador reúne"));

        FaqActivity faq = open(home, R.id.menu_faq, FaqActivity.class);
        ExpandableListAdapter questions = ((ExpandableListView) faq.findViewById(R.id.faq_list)).getExpandableListAdapter();
        // FAQ entries are groups and children of maps keyed "text": group 3 is the fourth
        // question, and child (0, 0) is the first answer of the first question.
        assertEquals(4, questions.getGroupCount());
        assertEquals("Posso reabrir uma solicitação?", ((Map<String, String>) questions.getGroup(3)).get("text"));
        assertTrue(((Map<String, String>) questions.getChild(0, 0)).get("text").contains("código recebido por SMS"));

        TermsActivity terms = open(home, R.id.menu_terms, TermsActivity.class);
        String text = ((TextView) terms.findViewById(R.id.terms_text)).getText().toString();
        assertTrue(text.contains("Este aplicativo é de uso exclusivo dos colaboradores."));
        // The terms must appear with no literal paragraph tags left in the displayed text.
        assertTrue(!text.contains("<p>"));
    }
}
