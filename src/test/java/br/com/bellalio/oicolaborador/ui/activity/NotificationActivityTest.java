/*
 * Follows the notification badge from home's toolbar into NotificationActivity and back, against a
 * stub backend that is started and stopped around the test. It checks the badge count, the list's
 * icons by type, opening a news item, and the result that hides the badge. A final login checks
 * that the read state was also stored on the backend.
 */
package br.com.bellalio.oicolaborador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.Session;
import br.com.bellalio.oicolaborador.Wait;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.detail.NewsDetailActivity;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static TextView badge(HomeActivity home) {
        // The badge text sits inside the action view of the notifications menu item, not in the
        // item's own title.
        return home.getHomeMenu().findItem(R.id.menu_notifications).getActionView()
                .findViewById(R.id.actionbar_notifcation_textview);
    }

    private static int icon(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        ImageView image = row.findViewById(R.id.list_item_new_notification_icon);
        // The icon is identified by the drawable resource it was created from, so rows are
        // compared by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theToolbarBadgeOpensTheListWhichMarksThemReadAndOpensANewsItem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup().get();
        // This pause of about 300 ms lets home's background load set the badge.
        Wait.until(() -> false, 300);
        assertEquals("2", badge(home).getText().toString());
        assertEquals(View.VISIBLE, badge(home).getVisibility());

        home.getHomeMenu().findItem(R.id.menu_notifications).getActionView().performClick();
        // The badge opens the list for a result, so the intent is read from the for-result queue.
        // The same intent is used later to deliver the result back.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), opened.intent.getComponent().getClassName());

        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, opened.intent).setup();
        ListView list = controller.get().findViewById(R.id.notification_list);
        // The list is filled asynchronously, so the test waits up to 10 s for all three rows.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10_000));
        // The three rows show three different icons, one per notification type, in the backend's
        // order.
        assertEquals(R.drawable.ic_euresolvo_note, icon(list, 0));
        assertEquals(R.drawable.ic_comunicacao_note, icon(list, 1));
        assertEquals(R.drawable.ic_ponto_note, icon(list, 2));

        // Clicking row 1 passes both position and id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, (int) ((NewsArticleVO) detail.getSerializableExtra("article")).id);

        controller.get().finish();
        // receiveResult hands home the list's result code for the original request, with null
        // data, as if the list had returned normally.
        shadowOf(home).receiveResult(opened.intent, shadowOf(controller.get()).getResultCode(), null);
        assertEquals(View.GONE, badge(home).getVisibility());
        // The list set RESULT_OK, and that result is what made home hide the badge.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

        // Read on the server too: the next home load gives no badge.
        UserProfileVO next = (UserProfileVO) Session.logIn(backend, Session.ANA).getSerializableExtra("userData");
        assertEquals(0, next.notificationBadge);
    }
}
