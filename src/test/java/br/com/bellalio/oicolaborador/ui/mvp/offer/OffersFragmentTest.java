/*
 * Checks the offers screen: it lists the offers for a logged-in user, opens one and its picture,
 * and shares it by email with the picture attached as a content URI. A second test shares straight
 * to one messaging app's package with no storage permission granted. Share targets are registered
 * with the shadow package manager so the app finds an activity for its intents. FileProvider's
 * static root cache is cleared around every test, so each test resolves roots against its own
 * storage folders.
 */
package br.com.bellalio.oicolaborador.ui.mvp.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.activity.OfferDetailActivity;
import br.com.bellalio.oicolaborador.ui.activity.OfferDetailPhotoActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.OfferVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
        // The cache is cleared at both ends of each test, so roots from an earlier test never
        // reach this one and this test's roots never reach a later one.
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        forgetFileProviderRoots();
    }

    /** FileProvider caches its roots statically, and the sandbox outlives each test's storage folders. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is private and static: reflection opens it, and get(null) reads it because no
        // instance is needed. If the field is missing under that name, getDeclaredField throws and
        // setUp fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** An installed app whose activity takes ACTION_SEND of that type. */
    private static void installShareTarget(Application app, ComponentName target, String type) throws Exception {
        // CATEGORY_DEFAULT is required because startActivity matches implicit intents only against
        // filters with that category, and the app's share intent must carry a type that matches
        // the one given here.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType(type);
        // The activity is registered first because the shadow package manager attaches a filter
        // only to an activity it already knows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, send);
    }

    @Test
    public void offersAreListedShownAndSharedByEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installShareTarget(app, new ComponentName("com.example.mail", "com.example.mail.Compose"), "message/rfc822");
        // This test grants the storage permissions; the messaging-app test leaves them out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.OFERTAS);
        home.changeFragment(item);
        // A one-element array lets the lambda store the list it finds, since a lambda can capture
        // only effectively final locals.
        ListView[] list = new ListView[1];
        // The wait needs both the fragment's list view and its adapter, because the offers come
        // from the backend after the fragment appears.
        assertTrue(Wait.until(() -> (list[0] = home.findViewById(R.id.fragmentOffers_list)) != null
                && list[0].getAdapter() != null, 10_000));
        assertEquals(2, list[0].getAdapter().getCount()); // Ana is in RJ: the offer for all and the one for RJ/MG
        // getView(0, null, list) builds a fresh row from the adapter instead of reading a laid-out
        // child, so it works even if the list was never measured.
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("Fibra 500 Mega por R$ 99,90", ((TextView) row.findViewById(R.id.lstItemOffer_text)).getText().toString());
        row.performClick();

        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class,
                Wait.startedActivity(OfferDetailActivity.class, 5_000)).setup().get();
        detail.findViewById(R.id.offer_detail_picture).performClick();
        Robolectric.buildActivity(OfferDetailPhotoActivity.class, Wait.startedActivity(OfferDetailPhotoActivity.class, 5_000)).setup();
        // containsAll requires the thumbnails of both listed offers and the full image of the
        // first, which the detail and photo screens load.
        assertTrue(Wait.until(() -> backend.requestLog().containsAll(java.util.List.of(
                "GET /images/offer-1-thumb.png 200", "GET /images/offer-2-thumb.png 200", "GET /images/offer-1-full.png 200")), 10_000));

        // No target is installed for this button in this test, and it is expected to be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_offer_detail_share_whatsapp).getVisibility());
        detail.findViewById(R.id.btn_offer_detail_share_email).performClick();
        // The email share goes through a chooser, so the actual share intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = Wait.nextStartedActivity(10_000);
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Assine Fibra 500 Mega por R$ 99,90/mês nos 12 primeiros meses. Fale comigo!",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The picture must be a content URI. Reading one byte through the content resolver proves
        // that FileProvider can serve the file.
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue(image.getPath().endsWith("/offer-1-full.png") && app.getContentResolver().openInputStream(image).read() != -1);
    }

    @Test
    public void whatsappShareNeedsNoStoragePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test registers only an image target and grants no storage permission, unlike the
        // first test.
        installShareTarget(app, new ComponentName("com.whatsapp", "com.whatsapp.Share"), "image/*");
        // An offer built by hand, with just a text and an image URL on the backend, goes in as the
        // "offer" extra and skips the list.
        OfferVO offer = new OfferVO();
        offer.textoThumb = "Fibra";
        offer.imgCompartilhado = app.getString(R.string.URL_END_POINT) + "images/offer-1-full.png";

        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class,
                new Intent(app, OfferDetailActivity.class).putExtra("offer", offer)).setup().get();
        detail.findViewById(R.id.btn_offer_detail_share_whatsapp).performClick();
        Intent share = Wait.nextStartedActivity(10_000);
        assertNotNull(share);
        // The intent is addressed to the package directly; a chooser intent would carry no
        // package.
        assertEquals("com.whatsapp", share.getPackage());
    }
}
