/*
 * Shows a paged list of newsletters fetched through Service.getApi(), loading the first page in
 * onCreateView and further pages when the list is scrolled to its end. loadNewsletter sets
 * doingRequest, shows a blocking dialog for the first page or a footer for later ones, and
 * enqueues a NewsletterCallback. The callback converts each item's date, appends the items to
 * newsletterVOs, refreshes the adapter through setNewsletter and clears the loading state on
 * success or failure. newsPage holds the last page metadata the server returned and decides which
 * page is asked for next. Item clicks, and a newsletter passed as the "newsletter" argument, open
 * a NewsNewsletterFragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.newsletter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.adapter.newsletter.NewsletterAdapter;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.news.list.NewsNewsletterFragment;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.PageVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterFilterVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterResponseVO;
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class NewsletterFragment extends BaseFragment implements NewsletterItemClick {

    private View rootView;
    private ListView listView;
    private ProgressDialog progressDialog;

    private Menu mMenu;
    private View vFooter;
    /**
     * True from the moment a page request is enqueued until its callback runs; the scroll listener
     * starts no other request while it is set.
     */
    private boolean doingRequest;
    /**
     * Paging metadata from the last successful response; null until the first one arrives, which
     * makes loadNewsletter ask for page 1.
     */
    private PageVO newsPage;

    /**
     * Accumulates every page received; the adapter is built on this same list object, so later
     * pages are appended in place.
     */
    private List<NewsletterVO> newsletterVOs = new ArrayList<>();
    private NewsletterAdapter newsletterAdapter;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static NewsletterFragment newInstance() {
        return new NewsletterFragment();
    }

    /**
     * Creates the fragment with a newsletter that onCreateView opens right away, on top of the
     * list.
     */
    public static NewsletterFragment newInstance(NewsletterVO newsletterVO) {
        Bundle args = new Bundle();
        args.putSerializable("newsletter", newsletterVO);
        NewsletterFragment fragment = new NewsletterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.changeTitle( getResources().getString(R.string.txt_newsletter));

        // mMenu is set only after onCreateOptionsMenu has run; re-running the prepare step hides
        // the menu items again when this screen comes back.
        if (mMenu != null) {
            onPrepareOptionsMenu(mMenu);
        }

        // Rebinds the items already held, so the list is filled without waiting for a new
        // response.
        setNewsletter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.changeTitle( getResources().getString(R.string.txt_newsletter));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.FIQUE_POR_DENTRO);

        rootView = inflater.inflate(R.layout.fragment_newsletter, container, false);

        listView = rootView.findViewById(R.id.fragmentNewsletter_list);
        vFooter = inflater.inflate(R.layout.waiting_footer, null);
        initListeners();
        loadNewsletter();

        // Restores this screen's title when the back stack returns to it. Removed in
        // onDestroyView, so each view registers one listener.
        backStackListener = getListener();
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The passed newsletter is opened after the list request has been enqueued, so the list
        // keeps loading beneath the detail screen.
        Bundle data = getArguments();
        if (data != null) {
            NewsletterVO vo = (NewsletterVO) data.getSerializable("newsletter");
            if (vo != null) {
                newsletterItemClick(vo);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private void initListeners() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last visible row is the last row, e.g. firstVisibleItem 20 plus 5
                // visible rows equals a total of 25; an empty list never counts as being at the
                // end.
                boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;
                // Paging stops once currentPage reaches totalPages, and cannot start before the
                // first response while newsPage is null; doingRequest keeps repeated scroll events
                // from requesting the same page twice.
                if (loadMore && !doingRequest && newsPage != null && newsPage.currentPage < newsPage.totalPages) {
                    loadNewsletter();
                }
            }
        });

    }


    /* ######################################### Newsletter ######################################### */

    private void loadNewsletter() {

        doingRequest = true;

        // Only the first load blocks the screen with a non-cancelable dialog; later pages show the
        // footer row instead, so the loaded items stay usable.
        if (newsletterVOs == null || newsletterVOs.size() == 0) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Carregando newsletter...", true, false, null);
        } else {
            addFooter();
        }

        int currentPage = 1;
        int quantityPerPage = 25;

        // After the first response the next page follows the server's numbers: having received
        // page 2 of 4, the next request asks for page 3 with the page size the server reported.
        if (newsPage != null) {
            currentPage = newsPage.currentPage + 1;
            quantityPerPage = newsPage.quantityPerPage;
        }

        Service.getApi()
                .getNewsletter(ProfileUtils.getCurrentMsisdn(requireContext()), new NewsletterFilterVO(currentPage, quantityPerPage))
                .enqueue(new NewsletterCallback());
    }

    private class NewsletterCallback extends DefaultCallback<NewsletterResponseVO> {

        @Override
        public void onSuccess(NewsletterResponseVO response) {

            // Taken from every response, even an empty one, so the scroll check always uses the
            // latest totals.
            newsPage = response.getPage();

            List<NewsletterVO> lista = response.getNewsletters();

            if (lista !=null){
                for (int i = 0; i < lista.size(); i++) {
                    NewsletterVO newsletter = lista.get(i);
                    // The calendar has to be parsed before the date string is replaced, because
                    // the reformatted dd/MM/yyyy text no longer matches the yyyy-MM-dd pattern and
                    // would yield null.
                    lista.get(i).calendar = getNewsletterCalendar(newsletter.date);
                    lista.get(i).date = formatterNewsletterDate(newsletter.date);
                }

                newsletterVOs.addAll(lista);
            }

            // A null or empty page still shows the notice and then runs the same clean-up as a
            // full page, so the loading state is reset either way.
            if (lista == null || lista.isEmpty()) {
                DialogUtil.showCustomDialog(getActivity(), "Sem notícias.", "Atenção",  "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            setNewsletter();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Cleared on both success and failure, so further scrolling can request the next page
            // or retry the failed one.
            doingRequest = false;
            removeFooter();
        }

        @Override
        public void onFailure(Throwable t) {

            if(progressDialog != null){
                progressDialog.dismiss();
            }

            HttpResponseUtil.processFailure(mContext, t);
            doingRequest = false;
            removeFooter();
        }
    }

    @Override
    public void newsletterItemClick(NewsletterVO vo) {
        // Pushes the detail screen through the base class's addFragment, both for list taps and
        // for the newsletter passed in the arguments.
        addFragment(NewsNewsletterFragment.newInstance(vo));
    }

    private void setNewsletter() {

        // Nothing is bound while the list is empty. The first call creates the adapter over
        // newsletterVOs with this fragment as its click handler; later calls hand the same list to
        // update.
        if (newsletterVOs != null && newsletterVOs.size() > 0) {

            if (newsletterAdapter == null) {
                newsletterAdapter = new NewsletterAdapter(getContext(), newsletterVOs, this);
                listView.setAdapter(newsletterAdapter);
            } else {
                newsletterAdapter.update(newsletterVOs);
            }
        }
    }

    /**
     * Newest first: second is compared to first. Any null calendar makes the pair compare equal.
     */
    public class NewsletterComparator implements Comparator<NewsletterVO> {
        @Override
        public int compare(NewsletterVO first, NewsletterVO second) {
            if (first.calendar != null && second.calendar != null)
                return second.calendar.compareTo(first.calendar);
            else
                return 0;
        }
    }

    /**
     * Rewrites a yyyy-MM-dd string as dd/MM/yyyy; if it cannot be parsed or formatting throws, the
     * input is returned unchanged.
     */
    private String formatterNewsletterDate(String date) {
        Calendar cal = getNewsletterCalendar(date);
        if (cal != null) {
            try {
                return new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
            } catch (Exception e) {
            }
        }
        return date;
    }

    /**
     * Parses a yyyy-MM-dd string into a Calendar in the default time zone, returning null on any
     * exception rather than throwing.
     */
    private Calendar getNewsletterCalendar(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(data));
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The three items are hidden only while this fragment is visible; the base implementation
        // runs in every case.
        if (isVisible()) {

            MenuItem mFilter = menu.findItem(R.id.menu_filter);
            mFilter.setVisible(false);

            MenuItem mNotifications = menu.findItem(R.id.menu_notifications);
            mNotifications.setVisible(false);

            MenuItem mMore = menu.findItem(R.id.menu_more);
            mMore.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    private void addFooter() {
        // The check keeps the single shared footer view from being added twice when pages load
        // back to back; removeFooter below is likewise a no-op when no footer is present.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(vFooter);
        }
    }

    private void removeFooter() {
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(vFooter);
        }
    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener()
        {
            public void onBackStackChanged()
            {
                // getFragmentManager() returns null once the fragment is detached, and the
                // listener then does nothing; otherwise the title is reset only when the fragment
                // now in frame_container is a NewsletterFragment.
                FragmentManager manager = getFragmentManager();
                if (manager != null)
                {
                    Fragment currFrag = manager.findFragmentById(R.id.frame_container);
                    if(currFrag!=null && currFrag instanceof NewsletterFragment){
                        changeTitle( getResources().getString(R.string.txt_newsletter));
                    }
                }
            }
        };
    }

}
