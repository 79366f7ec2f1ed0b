/*
 * Drives the article-sharing flow from start to finish: it logs in as Ana, opens the news list,
 * opens the first article and taps share, then goes through the share form, the colleague search
 * and the confirmation dialog in that order. Each activity the app would start is taken from the
 * shadow's started-intent queue and built by hand. Each step therefore relies on the intent the
 * step before it queued.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.widget.textinput.CustomFontTextInputLayout;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsShareActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own backend here and stops it in tearDown; the test checks that
        // backend's request log at the end.
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void shareAnArticleWithAColleagueFoundByName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);
        home.changeFragment(item);
        // The news rows arrive from the backend after the fragment is shown, so this waits up to
        // 10 seconds for at least one row before clicking the first.
        assertTrue(Wait.until(() -> ((RecyclerView) home.findViewById(R.id.fragmentNews_list)).getChildCount() > 0, 10_000));
        ((RecyclerView) home.findViewById(R.id.fragmentNews_list)).getChildAt(0).findViewById(R.id.main_layout).performClick();
        // A condition that never holds makes this wait out its 100 ms timeout; the result is
        // ignored, and the pause gives the article screen time before its share item is clicked.
        Wait.until(() -> false, 100);
        shadowOf(home).clickMenuItem(R.id.action_share);

        // The share screen is built from the intent the home activity queued, so it receives
        // whatever extras the article screen put there.
        NewsShareActivity share = Robolectric.buildActivity(NewsShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner workplace = share.findViewById(R.id.newsShareSearch_spWorkplace);
        assertEquals(28, workplace.getCount());
        share.findViewById(R.id.newsShareSearch_btnSearch).performClick();
        // A search with every field empty must be refused with this dialog rather than start the
        // search screen.
        assertEquals("Preencha um ou mais campos para realizar a busca.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((CustomFontTextInputLayout) share.findViewById(R.id.newsShareSearch_txtName)).setText("Conceição");
        share.findViewById(R.id.newsShareSearch_btnSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(share).getNextStartedActivityForResult();
        // The name reaches the search screen with its accents removed, so the typed "Conceição"
        // travels as "Conceicao".
        assertEquals("Conceicao", search.intent.getStringExtra("name"));
        NewsShareSearchActivity results = Robolectric.buildActivity(NewsShareSearchActivity.class, search.intent).setup().get();
        ListView list = results.findViewById(R.id.fragSearchResult_list);
        assertTrue(Wait.until(() -> list.getAdapter() != null, 10_000));
        assertEquals(1, list.getAdapter().getCount());
        // Picking the single result sets a result code and intent on the results activity.
        list.performItemClick(null, 0, 0);

        // Results are not delivered between activities built by hand, so receiveResult passes this
        // result to the share screen, matched to the request by its intent.
        shadowOf(share).receiveResult(search.intent, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Compartilhar notícia com João Conceição?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success message appears only after the share request returns, so the test polls for
        // it.
        assertTrue(Wait.until(() -> "Notícia compartilhada com João Conceição."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10_000));
        // The log line proves that the share reached the backend and got a 200 answer.
        assertTrue(backend.requestLog().contains("POST /2/fique-por-dentro/articles/share 200"));
    }
}
