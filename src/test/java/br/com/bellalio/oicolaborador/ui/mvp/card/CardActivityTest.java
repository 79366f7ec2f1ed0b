/*
 * Robolectric test that opens the contact card from Ana's home and shares it as a vCard. The
 * intent started by the home card tap is reused to build CardActivity. The test then checks the
 * pager, the indicators, the layout and the name, and reads back the shared file.
 */
package br.com.bellalio.oicolaborador.ui.mvp.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theCardShowsItsStylesAndIsSharedAsAVCard() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        // The condition never holds, so this only pauses for 300 ms to let the home screen load
        // before the card is tapped.
        Wait.until(() -> false, 300);
        home.findViewById(R.id.fragmentHome_card).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();

        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        Wait.until(() -> false, 200);
        ViewPager pager = card.findViewById(R.id.card_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // One indicator per page: five pages, five indicators.
        assertEquals(5, ((ViewGroup) card.findViewById(R.id.card_indicators)).getChildCount());
        View shareButton = card.findViewById(R.id.card_btnShare);
        assertTrue("the pager shows the card", pager.getHeight() > 0);
        // The share button's bottom must fit inside its parent, so the button is not pushed off
        // screen.
        assertTrue("the share button is on screen", shareButton.getBottom() <= ((View) shareButton.getParent()).getHeight());
        TextView name = card.findViewById(R.id.listItemCard_name);
        // The name is shown one word per line.
        assertEquals("Ana\nPaula\nSouza", name.getText().toString());

        shareButton.performClick();
        // The share intent is looked up on the application rather than the activity.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/x-vcard", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last path segment names a file in the card's external cache directory,
        // which is read back as UTF-8.
        String vcard = new String(Files.readAllBytes(new File(card.getExternalCacheDir(), stream.getLastPathSegment()).toPath()), "UTF-8");
        // The vCard text is the failure message. Lines must end in CRLF, and the email line
        // carries its INTERNET, WORK and pref types.
        assertTrue(vcard, vcard.contains("FN:Ana Paula Souza\r\n") && vcard.contains("EMAIL;type=INTERNET;type=WORK;type=pref:ana.souza@example.com"));
    }
}
