/*
 * Tests the news list, its filter screen and the paging scroll listener. openNews logs in and
 * opens the FIQUE_POR_DENTRO list. filter opens NewsFilterActivity from the menu, picks a month,
 * toggles category boxes and hands the result back to HomeActivity between pause and resume, after
 * which the list count is awaited. count returns -1 while the list or its adapter is missing, so
 * waits on counts never throw before the list exists. The last test checks EndlessScrollListener
 * alone on a bare RecyclerView.
 */
package br.com.bellalio.oicolaborador.ui.mvp.news.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.mvp.home.HomeActivity;
import br.com.bellalio.oicolaborador.ui.mvp.news.filter.NewsFilterActivity;
import br.com.bellalio.oicolaborador.utils.EndlessScrollListener;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.news.NewsFilterVO;
import br.com.bellalio.oicolaborador.vo.news.NewsRequestVO;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Session.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<HomeActivity> openNews() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, Session.logIn(backend, Session.ANA)).setup();
        HomeMenuItemVO item = new HomeMenuItemVO();
        item.setOption(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);
        home.get().changeFragment(item);
        assertTrue(Wait.until(() -> count(home.get()) > 0, 10_000));
        return home;
    }

    private static int count(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.fragmentNews_list);
        // -1 rather than 0 keeps a missing list apart from an empty one.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** NewsFilterActivity once its options are loaded. */
    private static NewsFilterActivity filterScreen(ActivityController<NewsFilterActivity> controller) throws Exception {
        NewsFilterActivity filter = controller.setup().get();
        // Three option rows mean the categories have arrived from the backend. box indexes into
        // these rows.
        assertTrue(Wait.until(() -> ((ViewGroup) filter.findViewById(R.id.newsFilterLntOptions)).getChildCount() == 3, 10_000));
        return filter;
    }

    private static CheckBox box(NewsFilterActivity filter, int category, int subcategory) {
        View row = ((ViewGroup) filter.findViewById(R.id.newsFilterLntOptions)).getChildAt(category);
        // A negative subcategory selects the category's own checkbox. Otherwise the checkbox of
        // that subcategory row is returned.
        if (subcategory < 0) return row.findViewById(R.id.lstItemNewsFilter_checkCategory);
        return ((ViewGroup) row.findViewById(R.id.newsFilterLntSubcategories)).getChildAt(subcategory).findViewById(R.id.lstItemNewsFilter_checkSubcategory);
    }

    /** Picks a month and toggles categories in the app's filter screen, then returns to the list. */
    private static void filter(ActivityController<HomeActivity> home, String month, int... toggle) throws Exception {
        shadowOf(home.get()).clickMenuItem(R.id.menu_filter);
        ShadowActivity.IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
        NewsFilterActivity filter = filterScreen(Robolectric.buildActivity(NewsFilterActivity.class, started.intent));
        Spinner months = filter.findViewById(R.id.newsFilterSpnMonth);
        // Every entry is compared, and the last match is the one selected. If nothing matches, the
        // selection is left as it was.
        for (int i = 0; i < months.getCount(); i++) if (month.equals(months.getItemAtPosition(i))) months.setSelection(i);
        for (int c : toggle) box(filter, c, -1).performClick();
        // A 100 ms pause lets the toggles take effect before searching.
        Wait.until(() -> false, 100);
        filter.findViewById(R.id.btn_search).performClick();
        // The result is delivered between pause and resume, as happens when returning from a
        // started activity.
        home.pause();
        shadowOf(home.get()).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        home.resume();
    }

    @Test
    public void listShowsTheArticlesAndTheFilterNarrowsThem() throws Exception {
        ActivityController<HomeActivity> home = openNews();
        assertEquals(25, count(home.get()));

        // March with category index 2 toggled narrows the list to 5 articles. June with indexes 2,
        // 0 and 1 toggled leaves it empty.
        filter(home, "Março/2025", 2);
        assertTrue(Wait.until(() -> count(home.get()) == 5, 10_000));

        filter(home, "Junho/2025", 2, 0, 1);
        assertTrue(Wait.until(() -> home.get().findViewById(R.id.fragmentNews_emptyList).getVisibility() == View.VISIBLE, 10_000));
    }

    @Test
    public void scrollingLoadsTheNextPageWhilePagesRemain() throws Exception {
        ActivityController<HomeActivity> home = openNews();
        RecyclerView list = home.get().findViewById(R.id.fragmentNews_list);
        // 240 scrolls of 150 px, with 20 ms pauses, reach the end. The final 28 items are the
        // first 25 plus 3 from one more page, matching exactly two filter POSTs.
        for (int i = 0; i < 240; i++) {
            list.scrollBy(0, 150);
            Wait.until(() -> false, 20);
        }
        assertEquals(28, count(home.get()));
        assertEquals(2, backend.requestLog().stream().filter(r -> r.startsWith("POST /3/fique-por-dentro/articles/filter")).count());
    }

    @Test
    public void theFilterScreenBuildsTheRequestAndRestoresIt() throws Exception {
        // storeLogin saves a session without building HomeActivity, because the filter screen is
        // built on its own here.
        Session.storeLogin(backend, Session.ANA);
        NewsFilterActivity filter = filterScreen(Robolectric.buildActivity(NewsFilterActivity.class));
        box(filter, 1, 1).performClick();
        box(filter, 2, -1).performClick();
        filter.findViewById(R.id.btn_search).performClick();
        NewsFilterVO vo = (NewsFilterVO) shadowOf(filter).getResultIntent().getSerializableExtra("newsFilter");
        // The expected JSON fixes the exact request body for page 1 with 25 per page, including
        // field order and the page block.
        assertEquals("{\"page\":{\"currentPage\":1,\"quantityPerPage\":25,\"totalPages\":0},\"month\":\"\",\"categories\":["
                        + "{\"id\":1,\"subcategories\":[{\"id\":11},{\"id\":12}]},{\"id\":2,\"subcategories\":[{\"id\":21}]}]}",
                Service.getGson().toJson(new NewsRequestVO(1, 25, null, vo)));

        // Reopening with the VO as the newsFilter extra must restore the boxes: category 1 and its
        // first subcategory checked, its second subcategory and category 2 unchecked.
        NewsFilterActivity again = filterScreen(Robolectric.buildActivity(NewsFilterActivity.class, filter.getIntent().putExtra("newsFilter", vo)));
        assertTrue(box(again, 1, -1).isChecked() && box(again, 1, 0).isChecked());
        assertFalse(box(again, 1, 1).isChecked() || box(again, 2, -1).isChecked());
    }

    @Test
    public void aStaggeredGridAsksForTheNextPageNearItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        grid.setLayoutManager(manager);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                // Six cells of 100 px in a 450 px tall view leave the list end just off screen, so
                // a 10 px scroll nears it.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 6; }
        });
        int[] asked = {0};
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            // Counts each call and marks a request as in progress, as a page loader does.
            @Override public void onLoadMore(int currentPage) { asked[0]++; setRequesting(true); }
        };
        listener.setListSize(6);
        grid.addOnScrollListener(listener);
        activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 450));
        // Idling lays out the grid first, so the scroll has positions to work from.
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollBy(0, 10);
        assertEquals(1, asked[0]);
    }
}
