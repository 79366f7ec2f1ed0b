/*
 * Shows the user's business card in a swipeable pager, one page per visual style, with a row of
 * indicator dots and a share button. onCreate sets up the toolbar, views and listeners, then
 * setContent reads the saved card JSON and the last chosen page from preferences, fills the pager
 * and dims every dot except the current one. Page changes update the dots at once and, after a
 * swipe settles, tell the adapter which page is selected. Sharing writes the card as a vCard file
 * and hands it to a send intent, and onDestroy stores the current page for the next visit.
 */
package br.com.bellalio.oicolaborador.ui.mvp.card;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PreferencesSafeUtils;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.card.CardItem;
import br.com.bellalio.oicolaborador.vo.card.CardVO;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseCompatActivity {

    private ViewPager viewPagerCards;
    private View btnShare;

    /**
     * Holds one indicator view per card in page order, so a child's index equals its pager
     * position.
     */
    private ViewGroup lntIndicators;

    /**
     * Kept as a field so the scroll listener can pass the settled page back to the adapter.
     */
    private CardFragmentAdapter cardFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.sendTracker(this, "Cartao de Visitas");
        setContentView(R.layout.activity_card);
        // Order matters: views must be bound before listeners attach to them, and setContent needs
        // the pager and indicator container already found.
        configActionBar();
        initVariables();
        initViews();
        initListeners();
        setContent();
    }

    private void configActionBar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(R.string.title_activity_card);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        this.lntIndicators = findViewById(R.id.card_indicators);
        this.btnShare = findViewById(R.id.card_btnShare);
        this.viewPagerCards = findViewById(R.id.card_viewpager);
        // Side padding with clipToPadding off lets the neighbouring cards show at the pager's
        // edges.
        this.viewPagerCards.setClipToPadding(false);

        int dpContent = (int) getResources().getDimension(R.dimen.padding_content_card);
        this.viewPagerCards.setPadding(dpContent, 0, dpContent, 0);
    }

    private void setContent() {
        List<CardItem> cardItems = getCardItems();
        int size = cardItems.size();

        // The page stored by onDestroy, or -1 when nothing has been stored yet.
        int middlePosition = PreferencesSafeUtils.getIntPreference(this, R.string.pref_card_selected, -1);

        // With no stored page, start in the middle: five cards give 5 / 2 = 2, the third card.
        if (middlePosition < 0) {
            middlePosition = cardItems.size() / 2;
        }

        // The dots must exist before changeIndicator below, since it only walks the children
        // already added.
        setIndicators(size);

        this.cardFragmentAdapter = new CardFragmentAdapter(getSupportFragmentManager(), getCard(), cardItems);
        // Set before attaching the adapter so the first fragments are built already knowing the
        // selected page.
        this.cardFragmentAdapter.setPageSelected(middlePosition);
        this.viewPagerCards.setAdapter(this.cardFragmentAdapter);
        this.viewPagerCards.setCurrentItem(middlePosition);

        changeIndicator(middlePosition);
    }

    private void initListeners() {
        viewPagerCards.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots follow the selection right away, while the adapter update waits for the
                // scroll to go idle.
                changeIndicator(position);
            }

            // The adapter rebuilds every page when this is set, so it waits until the swipe
            // settles rather than running mid-scroll.
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    cardFragmentAdapter.setPageSelected(viewPagerCards.getCurrentItem());
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactShare();
            }
        });
    }


    /**
     * Appends one indicator per card; changeIndicator relies on child order matching page order.
     */
    private void setIndicators(int size) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = null;

        for (int i = 0; i < size; i++) {
            view = inflater.inflate(R.layout.list_item_card_indicator, null);
            lntIndicators.addView(view);
        }
    }

    /**
     * Gives the dot at position full opacity and 0.4 to every other dot; a position outside
     * 0..childCount-1 leaves all dots dimmed.
     */
    private void changeIndicator(int position) {
        for (int index = 0; index < lntIndicators.getChildCount(); index++) {
            View child = lntIndicators.getChildAt(index);

            if (position == index) {
                child.setAlpha(1.0f);
            } else {
                child.setAlpha(0.4f);
            }
        }
    }

    /**
     * Rebuilds the card from JSON stored in preferences and overwrites its name with the
     * separately stored user name; returns null when no JSON is stored or Gson yields null.
     */
    private CardVO getCard() {
        CardVO card = null;

        String name = PreferencesSafeUtils.getStringPreference(this, R.string.pref_user_name, null);
        String cardJSON = PreferencesSafeUtils.getStringPreference(this, R.string.pref_card, null);

        if (!TextUtils.isEmpty(cardJSON)) {
            card = Service.getGson()
                    .fromJson(cardJSON, CardVO.class);

            if (card != null)
                card.name = name;
        }

        return card;
    }

    /**
     * Fixed list of five styles, each a logo, a logo overlay and a colour for the name text; the
     * page count and the indicator count both come from this list's size.
     */
    private List<CardItem> getCardItems() {
        List<CardItem> cardItems = new ArrayList<>();

        CardItem cardItem = null;

        cardItem = new CardItem(R.drawable.logo_oi_card_1, R.drawable.logo_oi_effect_card_1, Color.parseColor("#4db848"));
        cardItems.add(cardItem);
        cardItem = new CardItem(R.drawable.logo_oi_card_2, R.drawable.logo_oi_effect_card_2, Color.parseColor("#f26522"));
        cardItems.add(cardItem);
        cardItem = new CardItem(R.drawable.logo_oi_card_3, R.drawable.logo_oi_effect_card_3, Color.parseColor("#4db848"));
        cardItems.add(cardItem);
        cardItem = new CardItem(R.drawable.logo_oi_card_4, R.drawable.logo_oi_effect_card_4, Color.parseColor("#7c51a1"));
        cardItems.add(cardItem);
        cardItem = new CardItem(R.drawable.logo_oi_card_5, R.drawable.logo_oi_effect_card_5, Color.parseColor("#7c51a1"));
        cardItems.add(cardItem);

        return cardItems;
    }


    /**
     * Writes the card as a vCard 3.0 file in the external cache directory, named after the user,
     * and offers it through a send intent. Any exception along the way is printed and nothing is
     * sent.
     */
    private void contactShare() {

        CardVO card = getCard();

        File fileShare = null;
        FileWriter fileWrite = null;

        try {
            fileShare = new File(getExternalCacheDir(), card.name + ".vcf");

            // The authority is the package name plus .fileprovider and has to match the app's
            // declared FileProvider, or getUriForFile throws and the catch below ends the share.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +".fileprovider",
                    fileShare);

            // The title falls back to an empty string when the third row is empty; the other rows
            // are written as they are.
            String office = StringUtils.isNotEmpty(card.thirdRow) ? card.thirdRow : "";

            fileWrite = new FileWriter(fileShare);
            // vCard lines end in CRLF. Rows map to fields as third to title, fourth to phone,
            // fifth to email, and sixth and seventh joined by a comma to the address.
            fileWrite.write("BEGIN:VCARD\r\n");
            fileWrite.write("VERSION:3.0\r\n");
            fileWrite.write("N:" + card.name + ";;;;\r\n");
            fileWrite.write("FN:" + card.name + "\r\n");
            fileWrite.write("TITLE:" + office + "\r\n");
            fileWrite.write("TEL;type=OTHER;type=VOICE;type=pref:" + card.fourthRow + "\r\n");
            fileWrite.write("ADR;TYPE=HOME:;;" + card.sixthRow + ", " + card.seventhRow + "\r\n");
            fileWrite.write("EMAIL;type=INTERNET;type=WORK;type=pref:" + card.fifthRow + "\r\n");
            fileWrite.write("END:VCARD\r\n");
            fileWrite.flush();
            fileWrite.close();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("text/x-vcard");
            startActivity(shareIntent);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void initVariables() {

    }

    @Override
    protected void onDestroy() {
        // Persists the current page, which setContent reads back as the starting page next time.
        PreferencesSafeUtils.savePreference(this, R.string.pref_card_selected, viewPagerCards.getCurrentItem());
        super.onDestroy();
    }
}
