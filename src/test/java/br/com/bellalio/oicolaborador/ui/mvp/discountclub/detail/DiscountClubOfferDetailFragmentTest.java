/*
 * Drives the discount club's offer detail in Robolectric against a stub backend that is started
 * fresh for each test. The first test opens the first highlight card, checks the company and
 * rating count, rates the offer through the rating dialog, and then checks the refreshed counts
 * and toast. The second test checks that a zero rating opens no dialog from the bar and is
 * answered 400 from the dialog. The third test destroys the activity while an offer request is in
 * flight. The helpers build on DiscountClubMainFragmentTest's openClub, tab and titles, so the
 * club must be open and its highlights loaded before card or openOffer runs.
 */
package br.com.bellalio.oicolaborador.ui.mvp.discountclub.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.bi.request.BiRequestReportFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.list.DiscountClubListFragment.Type;
import br.com.bellalio.oicolaborador.ui.mvp.discountclub.list.DiscountClubMainFragmentTest;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DiscountClubOfferDetailFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, so a rating posted in one test never changes the counts
        // another test sees; tearDown stops it again.
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Creates and binds a fresh holder for that position instead of reading an attached child, so
     * it reflects the adapter's current data and can recheck a card after a rating. It throws
     * NullPointerException if the highlights tab has no view yet, because tab then returns null.
     */
    private static RecyclerView.ViewHolder card(HomeActivity home, int position) {
        RecyclerView list = DiscountClubMainFragmentTest.tab(home, Type.HIGHLIGHTS);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** Opens the first highlight ("20% de desconto no almoço", rated 4 and 5 by others). */
    private static RatingBar openOffer(HomeActivity home) throws Exception {
        // Both highlights must be loaded before position 0 can be bound and clicked.
        assertTrue(Wait.until(() -> DiscountClubMainFragmentTest.titles(home, Type.HIGHLIGHTS).size() == 2, 10_000));
        card(home, 0).itemView.performClick();
        // The detail counts as open only when its content layout exists and is shown, not merely
        // inflated.
        assertTrue(Wait.until(() -> home.findViewById(R.id.discount_club_offer_detail_layout_content) != null
                && home.findViewById(R.id.discount_club_offer_detail_layout_content).isShown(), 10_000));
        // Returns the user's own rating bar, which is distinct from the offer's average rating bar
        // that the first test reads.
        return home.findViewById(R.id.discount_club_offer_detail_rtb_make_offer_rating);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Calls the bar's listener as a user touch would, which opens the rate dialog, and then copies
     * the stars into the dialog's own bar; the caller chooses the button. getLatestAlertDialog
     * only returns the new dialog if the listener actually showed one.
     */
    private static AlertDialog rateDialog(RatingBar bar, int stars) {
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rate_rtb_rate)).setRating(stars);
        return dialog;
    }

    @Test
    public void anOfferIsShownAndRated() throws Exception {
        HomeActivity home = DiscountClubMainFragmentTest.openClub(backend);
        RatingBar bar = openOffer(home);
        assertEquals("Restaurante Sabor Carioca", text(home, R.id.discount_club_offer_detail_txt_company_name));
        assertEquals("2 avaliações", text(home, R.id.discount_club_offer_detail_txt_offer_amount_of_rating));
        // The user's bar starts empty before any rating.
        assertEquals(0, bar.getProgress());
        View detail = (View) home.findViewById(R.id.discount_club_offer_detail_layout_content).getParent();
        // An opaque background keeps the tabs underneath from showing through the detail.
        assertEquals("the detail covers the tabs beneath", PixelFormat.OPAQUE, detail.getBackground().getOpacity());

        rateDialog(bar, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new rating joins the two existing ones, so the label moves from 2 to 3 avaliações
        // once the reply is handled.
        assertTrue(Wait.until(() -> text(home, R.id.discount_club_offer_detail_txt_offer_amount_of_rating).equals("3 avaliações"), 10_000));
        assertEquals("Sua avaliação de 2 estrela(s) foi registrada.", ShadowToast.getTextOfLatestToast());
        // Ratings 4, 5 and the new 2 average (4+5+2)/3 ≈ 3.67; the 0.26 tolerance accepts anything
        // from 3.44 to 3.96, so a half-star 3.5 passes but 4 does not.
        assertEquals(3.7f, ((RatingBar) home.findViewById(R.id.discount_club_offer_detail_rtb_offer_rating)).getRating(), 0.26f);
        assertEquals(2, bar.getProgress());
        // Rebinding the card checks that the list's copy of the offer was updated as well, not
        // only the detail.
        assertEquals("3 avaliações", ((TextView) card(home, 0).itemView.findViewById(R.id.item_discount_club_txt_offer_amount_of_rating)).getText().toString());
    }

    @Test
    public void aZeroRatingIsRefused() throws Exception {
        HomeActivity home = DiscountClubMainFragmentTest.openClub(backend);
        RatingBar bar = openOffer(home);
        // Remembers the last dialog so the next step can prove that a zero from the bar opens
        // none.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 0, true);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog rate = rateDialog(bar, 1);
        ((RatingBar) rate.findViewById(R.id.dialog_rate_rtb_rate)).setRating(0);
        // The dialog's bar was set back to zero after opening, so a zero rating is what gets sent.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BiRequestReportFragmentTest.answer("1 a 5 estrelas");
        // The request is still made and answered 400, and the count stays at two because nothing
        // was recorded.
        assertTrue(backend.requestLog().contains("POST /1/discount-club/offer/rate 400"));
        assertEquals("2 avaliações", text(home, R.id.discount_club_offer_detail_txt_offer_amount_of_rating));
    }

    @Test
    public void anOfferArrivingAfterTheAppIsClosedIsLeftAlone() throws Exception {
        ActivityController<HomeActivity> club = DiscountClubMainFragmentTest.clubToClose(backend);
        // Advances the main looper two seconds of fake time so the club's tabs start and request
        // their offers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = club.get();
        assertTrue(Wait.until(() -> DiscountClubMainFragmentTest.titles(home, Type.HIGHLIGHTS).size() == 2, 10_000));
        card(home, 0).itemView.performClick();
        // Runs the detail's fragment transaction at once, so the offer request starts before the
        // activity is destroyed.
        home.getSupportFragmentManager().executePendingTransactions();
        club.destroy();
        // The offer request completes after destruction; the test passes as long as handling the
        // late reply does not throw.
        assertTrue(Wait.until(() -> backend.requestLog().contains("GET /1/discount-club/RJ/offer/1 200"), 5_000));
        // Fixed pause that gives the late reply time to reach the destroyed screen.
        Wait.until(() -> false, 300);
    }
}
