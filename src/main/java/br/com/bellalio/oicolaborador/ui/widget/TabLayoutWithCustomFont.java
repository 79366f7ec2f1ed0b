/*
 * When a typefaceAsset name is present, setupWithViewPager lets the superclass bind the pager and
 * then rebuilds every tab from the adapter's page titles. It hands each new tab's title view to
 * TextViewUtils.setTypeFace. The name is read in the constructor, so it is known before setup
 * runs; with no name, the tabs stay as the superclass built them.
 */
package br.com.bellalio.oicolaborador.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.utils.StringUtils;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab layout that applies the font named by its typefaceAsset attribute to every tab title. The
 * one-argument constructor reads no attributes, so those tabs keep the default font.
 */
public class TabLayoutWithCustomFont extends TabLayout {

    /**
     * Font asset name from the attribute; it stays null with the one-argument constructor, which
     * turns off the rebuild.
     */
    private String mTypefaceName;

    public TabLayoutWithCustomFont(Context context) {
        super(context);
    }

    public TabLayoutWithCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public TabLayoutWithCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabLayoutWithCustomFont);
        mTypefaceName = typedArray.getString(R.styleable.TabLayoutWithCustomFont_typefaceAsset);
        // The string has already been copied out, so the typed array can go back to the pool here.
        typedArray.recycle();
    }


    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        if (StringUtils.isNotEmpty(mTypefaceName)) {
            // The superclass tabs are dropped so each tab can be recreated and its title view
            // reached right after it is added.
            this.removeAllTabs();
            ViewGroup viewTabGroup = (ViewGroup) this.getChildAt(0);
            PagerAdapter adapter = viewPager.getAdapter();
            // Requires the pager to already have an adapter.
            final int adapterCount = adapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                this.addTab(this.newTab().setText(adapter.getPageTitle(i)));
                // The child at index i of the tab strip is the tab just added; its second child is
                // cast to the title text view.
                AppCompatTextView tabTitle = (AppCompatTextView) ((ViewGroup) viewTabGroup.getChildAt(i)).getChildAt(1);
                TextViewUtils.setTypeFace(getContext(), mTypefaceName, tabTitle);
            }
        }
    }
}
