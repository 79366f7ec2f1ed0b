package br.com.bellalio.oicolaborador.ui.mvp.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.activity.OfferDetailActivity;
import br.com.bellalio.oicolaborador.ui.activity.OfferDetailPhotoActivity;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OffersFragmentTest {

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
    public void offersAreListedShownAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = Session.logIn(backend, Session.ANA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.OFERTAS);
        home.changeFragment(item);
        ListView[] list = new ListView[1];
        assertTrue(Wait.until(() -> (list[0] = home.findViewById(R.id.fragmentOffers_list)) != null && list[0].getAdapter() != null, 10_000));
        System.out.println("XX offers " + list[0].getAdapter().getCount());
        list[0].getAdapter().getView(0, null, list[0]).performClick();
        Intent detail = Wait.startedActivity(OfferDetailActivity.class, 5_000);
        OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class, detail).setup().get();
        activity.findViewById(R.id.offer_detail_picture).performClick();
        Intent photo = Wait.startedActivity(OfferDetailPhotoActivity.class, 5_000);
        Robolectric.buildActivity(OfferDetailPhotoActivity.class, photo).setup();
        System.out.println("XX whatsapp " + activity.findViewById(R.id.btn_offer_detail_share_whatsapp).getVisibility());
        activity.findViewById(R.id.btn_offer_detail_share_email).performClick();
        Intent chooser = Wait.nextStartedActivity(10_000);
        System.out.println("XX email " + activity.findViewById(R.id.btn_offer_detail_share_email).getVisibility() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + backend.requestLog());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("XX " + chooser.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT) + " " + stream + " " + new File(stream.getPath()).length());
        Wait.until(() -> false, 1000);
        System.out.println("XX " + backend.requestLog());
    }
}
